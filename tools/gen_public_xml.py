#!/usr/bin/env python3
"""Pins the ids of the hand-written R class for aapt, at build time.

Usage: gen_public_xml.py R_JAVA RES_DIR OUT_RES_DIR
Writes OUT_RES_DIR/values/public.xml with a <public> for every R name that RES_DIR defines
(aapt rejects a public symbol that no resource defines), and OUT_RES_DIR/values/public_ids.xml
declaring every R.id, since aapt checks public.xml before it sees @+id in a layout.
"""
import os, re, sys, xml.etree.ElementTree as ET

FILE_TYPES = {'anim', 'animator', 'color', 'drawable', 'font', 'interpolator', 'layout', 'menu',
              'mipmap', 'raw', 'transition', 'xml'}
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'bool': 'bool', 'integer': 'integer',
              'style': 'style', 'attr': 'attr', 'plurals': 'plurals', 'array': 'array',
              'string-array': 'array', 'integer-array': 'array', 'drawable': 'drawable'}


def read_r(path):
    res, cur = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.search(r'class (\w+) \{', line)
        if m and m.group(1) != 'R':
            cur = m.group(1)
        m = re.search(r'static final int (\w+)\s*=\s*(0x[0-9a-fA-F]{8}|\d{10});', line)
        if m and cur and cur != 'styleable':
            res.setdefault(cur, {})[m.group(1)] = int(m.group(2), 0)
    return res


def defined(res_dir):
    out = {}
    for d in sorted(os.listdir(res_dir)):
        base = d.split('-')[0]
        full = os.path.join(res_dir, d)
        for f in sorted(os.listdir(full)):
            if base == 'values':
                for el in ET.parse(os.path.join(full, f)).getroot().iter():
                    name = el.get('name')
                    t = el.get('type') if el.tag == 'item' else VALUE_TAGS.get(el.tag)
                    if name and t:  # R field names use '_' where resource names have '.'
                        out.setdefault(t, {})[name.replace('.', '_')] = name
            elif base in FILE_TYPES:
                name = f.split('.')[0]
                out.setdefault(base, {})[name] = name
    return out


def main():
    r_java, res_dir, out_dir = sys.argv[1:4]
    r, have = read_r(r_java), defined(res_dir)
    pins = []
    for t in sorted(r):
        for name, v in sorted(r[t].items(), key=lambda kv: kv[1]):
            if t == 'id' or name in have.get(t, ()):
                pins.append(f'    <public type="{t}" name="{have.get(t, {}).get(name, name)}" id="0x{v:08x}" />')
    vals = os.path.join(out_dir, 'values')
    os.makedirs(vals, exist_ok=True)
    head = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
    with open(os.path.join(vals, 'public.xml'), 'w') as f:
        f.write(head + '\n'.join(pins) + '\n</resources>\n')
    with open(os.path.join(vals, 'public_ids.xml'), 'w') as f:
        f.write(head + ''.join(f'    <item type="id" name="{k}" />\n' for k in sorted(r.get('id', {}))) + '</resources>\n')
    print(f'public.xml: {len(pins)} pins')


main()
