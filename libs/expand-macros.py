#!/usr/bin/env python3
"""Expands aapt2 <macro> resources (newer than Debian's aapt2) in one unpacked res folder:
every @macro/name is replaced by the macro's value, and the <macro> elements are dropped."""
import os, re, sys

root = sys.argv[1]
macro = re.compile(r'\s*<macro name="([^"]+)">([^<]*)</macro>')
values = {}
files = [os.path.join(d, f) for d, _, fs in os.walk(root) for f in fs if f.endswith('.xml')]
for p in files:
    text = open(p, encoding='utf-8').read()
    found = macro.findall(text)
    if found:
        values.update(found)
        open(p, 'w', encoding='utf-8').write(macro.sub('', text))
if values:
    ref = re.compile(r'@macro/([A-Za-z0-9_.]+)')
    def expand(m):
        v = values[m.group(1)]
        return ref.sub(expand, v)
    for p in files:
        text = open(p, encoding='utf-8').read()
        if '@macro/' in text:
            open(p, 'w', encoding='utf-8').write(ref.sub(expand, text))
