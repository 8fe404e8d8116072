/*
 * Checks that each static int in the hand-written R equals the id the packaged resources give the
 * same name and type, skipping the styleable class. For every nested R class it asks
 * Resources.getIdentifier by field name and class name, compares only names that resolve, and at
 * the end requires at least one comparison so that a pass which matched nothing still fails.
 */
package com.ralrovex.android.nissan_NCI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hand-written R is the R the code compiles against: aapt must give each resource the same id. */
@RunWith(RobolectricTestRunner.class)
public class HandRTest {

    @Test
    public void everyHandRNameDefinedInResHasItsIdInTheApk() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String pkg = "com.ralrovex.android.nissan_NCI";
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            // styleable holds arrays and attribute indexes rather than resource ids, so
            // getIdentifier has nothing to match them against.
            if (type.getSimpleName().equals("styleable")) {
                continue;
            }
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() != int.class || !Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String name = field.getName();
                int id = res.getIdentifier(name, type.getSimpleName(), pkg);
                // Style names with dots appear in R with underscores, so a style not found under
                // its field name is tried again with each underscore turned into a dot, e.g.
                // Theme_App becomes Theme.App.
                if (id == 0 && type.getSimpleName().equals("style")) {
                    id = res.getIdentifier(name.replace('_', '.'), "style", pkg);
                }
                // A name with no resource (id 0) is skipped, not failed.
                if (id != 0) {
                    assertEquals(type.getSimpleName() + "/" + name, field.getInt(null), id);
                    checked++;
                }
            }
        }
        assertTrue("names checked: " + checked, checked > 0);
    }
}
