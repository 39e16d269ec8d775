#!/usr/bin/env python3
"""Swaps two resource type ids of package 0x7f in an aapt-built resources.ap_ and in the R.java
files that aapt wrote.

Debian's aapt (version 1) aborts unless type 1 is attr, but R.java, kept as the app was built,
has anim at type 1 (and attr, which it does not name, at type 4). tools/android-prepare.sh
therefore builds with anim pinned at type 4, then this script swaps types 1 and 4 everywhere:
the type chunks, the type names, every reference, attribute and style key in the table and in
each compiled XML file, and the ids in the generated R classes.

Usage: swap-types.py A B resources.ap_ r-source-folder
"""
import os
import re
import struct
import sys
import zipfile

A, B = int(sys.argv[1], 0), int(sys.argv[2], 0)
AP, RDIR = sys.argv[3], sys.argv[4]
REF_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute


def swap_id(v):
    if v >> 24 == 0x7f:
        t = (v >> 16) & 0xff
        if t in (A, B):
            return (v & 0xff00ffff) | ((B if t == A else A) << 16)
    return v


def fix_u32(buf, off):
    struct.pack_into('<I', buf, off, swap_id(struct.unpack_from('<I', buf, off)[0]))


def fix_value(buf, off):  # Res_value: size u16, res0 u8, dataType u8, data u32
    if buf[off + 3] in REF_TYPES:
        fix_u32(buf, off + 4)


def fix_type_strings(buf, off):  # string pool: swap the offsets of names A-1 and B-1
    count = struct.unpack_from('<I', buf, off + 8)[0]
    assert max(A, B) <= count, 'type string pool too short'
    hs = struct.unpack_from('<H', buf, off + 2)[0]
    ia, ib = off + hs + 4 * (A - 1), off + hs + 4 * (B - 1)
    va, vb = buf[ia:ia + 4], buf[ib:ib + 4]
    buf[ia:ia + 4], buf[ib:ib + 4] = vb, va


def fix_type_chunk(buf, off):  # ResTable_type
    hs = struct.unpack_from('<H', buf, off + 2)[0]
    count, start = struct.unpack_from('<II', buf, off + 12)
    for i in range(count):
        e = struct.unpack_from('<I', buf, off + hs + 4 * i)[0]
        if e == 0xffffffff:
            continue
        p = off + start + e
        size, flags = struct.unpack_from('<HH', buf, p)
        if flags & 0x0001:  # map entry: parent, count, then (name, value) pairs
            fix_u32(buf, p + 8)
            n = struct.unpack_from('<I', buf, p + 12)[0]
            q = p + size
            for _ in range(n):
                fix_u32(buf, q)
                fix_value(buf, q + 4)
                q += 12
        else:
            fix_value(buf, p + size)


def fix_table(buf):
    assert struct.unpack_from('<H', buf, 0)[0] == 0x0002
    off = struct.unpack_from('<H', buf, 2)[0]
    while off < len(buf):
        ctype, hs, size = struct.unpack_from('<HHI', buf, off)
        if ctype == 0x0200:  # package
            if struct.unpack_from('<I', buf, off + 8)[0] == 0x7f:
                type_strings = struct.unpack_from('<I', buf, off + 268)[0]
                fix_type_strings(buf, off + type_strings)
                p = off + hs
                while p < off + size:
                    t, h, s = struct.unpack_from('<HHI', buf, p)
                    if t in (0x0201, 0x0202) and buf[p + 8] in (A, B):
                        buf[p + 8] = B if buf[p + 8] == A else A
                    if t == 0x0201:
                        fix_type_chunk(buf, p)
                    p += s
        off += size
    return buf


def fix_xml(buf):
    off = struct.unpack_from('<H', buf, 2)[0]
    while off < len(buf):
        ctype, hs, size = struct.unpack_from('<HHI', buf, off)
        if ctype == 0x0180:  # resource map
            for p in range(off + hs, off + size, 4):
                fix_u32(buf, p)
        elif ctype == 0x0102:  # start element
            ext = off + hs
            astart, asize, acount = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(acount):
                fix_value(buf, ext + astart + i * asize + 12)
        elif ctype == 0x0104:  # CDATA
            fix_value(buf, off + hs + 4)
        off += size
    return buf


def main():
    tmp = AP + '.tmp'
    with zipfile.ZipFile(AP) as zin, zipfile.ZipFile(tmp, 'w') as zout:
        for info in zin.infolist():
            data = bytearray(zin.read(info))
            if info.filename == 'resources.arsc':
                data = fix_table(data)
            elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
                data = fix_xml(data)
            zout.writestr(info, bytes(data))
    os.replace(tmp, AP)
    pat = re.compile(r'0x7f(%02x|%02x)([0-9a-f]{4})' % (A, B))
    for root, _, files in os.walk(RDIR):
        for f in files:
            if f == 'R.java':
                p = os.path.join(root, f)
                src = open(p).read()
                src = pat.sub(lambda m: '0x7f%02x%s' % (B if int(m.group(1), 16) == A else A, m.group(2)), src)
                open(p, 'w').write(src)


main()
