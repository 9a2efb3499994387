#!/usr/bin/env python3
"""Makes the Quran data files the app reads from the npm package quran-json (CC-BY-4.0).

  cd /tmp && npm pack quran-json && tar xzf quran-json-*.tgz
  python3 make_quran_txt.py /tmp/package

Writes beside this script:
  quran-simple.txt   one "sura|aya|text" line per ayah, the Arabic text of dist/quran.json brought to the
                     simple script the search expects (alef wasla -> alef, U+06E1 -> sukun U+0652, the
                     small Quranic annotation marks dropped);
  kurdish.asan.txt   the same format with a translation: quran-json has no Kurdish one, so this is the
                     English translation of dist/quran_en.json (Saheeh International, per the package README);
and the res arrays sura_names (the 114 surah names) and sura_count (ayahs per surah) into
src/main/res/values/tools_quran_arrays.xml.
"""
import json, os, re, sys
from xml.sax.saxutils import escape

pkg = sys.argv[1] if len(sys.argv) > 1 else "/tmp/package"
here = os.path.dirname(os.path.abspath(__file__))
res = os.path.join(here, "..", "..", "res", "values", "tools_quran_arrays.xml")

def one_line(s):
    return " ".join(s.split())

def simple(s):
    s = s.replace("\u0671", "\u0627").replace("\u06e1", "\u0652")
    s = re.sub("[\u06d6-\u06ed]", "", s)
    return one_line(s)

quran = json.load(open(os.path.join(pkg, "dist", "quran.json"), encoding="utf-8"))
trans = json.load(open(os.path.join(pkg, "dist", "quran_en.json"), encoding="utf-8"))

with open(os.path.join(here, "quran-simple.txt"), "w", encoding="utf-8") as out:
    for sura in quran:
        for aya in sura["verses"]:
            out.write("%d|%d|%s\n" % (sura["id"], aya["id"], simple(aya["text"])))
with open(os.path.join(here, "kurdish.asan.txt"), "w", encoding="utf-8") as out:
    for sura in trans:
        for aya in sura["verses"]:
            out.write("%d|%d|%s\n" % (sura["id"], aya["id"], one_line(aya["translation"])))

with open(res, "w", encoding="utf-8") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Made by assets/quran/make_quran_txt.py from quran-json. -->\n<resources>\n')
    out.write('    <string-array name="sura_names">\n')
    for sura in quran:
        out.write('        <item>%s</item>\n' % escape(sura["name"]))
    out.write('    </string-array>\n    <integer-array name="sura_count">\n')
    for sura in quran:
        out.write('        <item>%d</item>\n' % len(sura["verses"]))
    out.write('    </integer-array>\n</resources>\n')
