/*
 * Feeds a list of FAQ items to a list view as expandable rows: a bold question header, and an
 * answer shown only while its item is expanded, with a plus or minus indicator. Tapping a row
 * toggles its expanded flag and collapses the row tapped before. It then calls
 * notifyDataSetChanged so visible rows are rebound from the flags. Answers containing a bullet
 * character are split into bulleted lines.
 */
package com.ralrovex.android.nissan_NCI;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovex.android.nissan_NCI.Objects.FAQ;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;

import java.util.ArrayList;

public class FAQAdapter extends BaseAdapter {

	/**
	 * Index of the row tapped last; it starts at 0, so the first tap on another row collapses row
	 * 0.
	 */
	private int lastClicked = 0;
	private Context ctx;
	private ArrayList<FAQ> faqlist;
	public LayoutInflater inflater;
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	public FaqHolder holder;

	
	@Override
	public FAQ getItem(int position) {
		return this.faqlist.get(position);
	}

	public FAQAdapter(Context context, ArrayList<FAQ> objects) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.faqlist = objects;
		this.ctx=context;
	}

	private void setFont(FaqHolder holder) {
		Typeface font = Typeface.createFromAsset(ctx.getAssets(),
				"fonts/nissanpromedium-webfont.ttf");
		holder.lblListItem.setTypeface(font);
		holder.lblListHeader.setTypeface(font,Typeface.BOLD);
	}


	@Override
	public int getCount() {
		return this.faqlist.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, which matches hasStableIds returning false.
		return position;
	}


	public class FaqHolder {
		public TextView lblListItem;
		public TextView lblListHeader;
		public ImageView indicator;

		private FaqHolder() {}
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		// New rows are inflated with their views cached in a holder set as the tag; recycled rows
		// reuse that tag.
		if (vi == null) {
			vi = inflater.inflate(R.layout.item_faq, null);
			holder = new FaqHolder();
			holder.lblListItem = (TextView) vi.findViewById(R.id.lblListItem);
			holder.lblListHeader = (TextView) vi
					.findViewById(R.id.lblListHeader);
			holder.indicator = (ImageView) vi
					.findViewById(R.id.lblListIndicator);
			vi.setTag(holder);
		} else {
			holder = (FaqHolder) vi.getTag();
		}

		if (getItem(position).isExpanded()) {
			holder.lblListItem.setVisibility(View.VISIBLE);
			holder.indicator.setImageResource(R.drawable.faq_minus);
		} else if (!getItem(position).isExpanded()) {
			holder.lblListItem.setVisibility(View.GONE);
			holder.indicator.setImageResource(R.drawable.faq_plus);
		}
		if (getItem(position).getAnswer().contains("•")) {
			// For "Intro•A•B" the parts are "Intro", "A" and "B": the first keeps no bullet, and
			// each later part is followed by a newline and given a bullet span over its own text.
			String s[] = (getItem(position).getAnswer()).split("•");
			CharSequence c = AppUtils.applySuperscript(s[0],"®");
			for (int i = 1; i < s.length; i++) {
				String line = s[i];
				SpannableString sb = new SpannableString(TextUtils.concat(AppUtils.applySuperscript(line,"®"), "\n"));
				sb.setSpan(new BulletSpan(2), 0, line.length(), 0);
				c = TextUtils.concat(c, sb);
			}
			holder.lblListItem.setText(c);
		} else if (!getItem(position).getAnswer().contains("•")) {
			holder.lblListItem.setText(AppUtils.applySuperscript(getItem(position).getAnswer(),"®"));
		}
		holder.lblListHeader.setText(AppUtils.applySuperscript(getItem(position).getQuestion(),"®"));
		holder.lblListHeader.setTypeface(null, Typeface.BOLD);

		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A different row is collapsed only when another row is tapped, so tapping the
				// same row just toggles it.
				if (lastClicked != position) {
					FAQAdapter.this.getItem(lastClicked)
							.setExpanded(false);
				}
				getItem(position).setExpanded(!getItem(position).isExpanded());
				notifyDataSetChanged();
				lastClicked = position;
			}
		});
		
		// Runs after the plain bold typeface is set above, so the header ends with the asset font
		// in bold.
		setFont(holder);
		return vi;
	}
}
