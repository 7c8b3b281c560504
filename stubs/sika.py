#!/usr/bin/env python3
"""Stand-in for the fitting program sika.exe (a host program that cannot be had).

Run by core.Fitter (through bin/sika.exe) as `sika.exe sika_data FitInput.xml`. Reads the fit
definition, the target spectrum (IMS2.0 .phd) and the shapes (results-file columns) from the data
folder, fits the free shapes' multipliers to the target by weighted linear least squares over the
fit regions (fixed shapes are subtracted; a free energy offset/slope is searched around the given
calibration), and writes FittedTotal.graph, FittedScaledResid.graph, FittedSpectrum.graph, one
Fitted-<shape file> per shape and FitResults.xml into the same folder.
"""
import bisect, math, os, sys
import xml.etree.ElementTree as ET
from xml.sax.saxutils import quoteattr

import alpha4_1
from alpha4_1 import fail


def say(text):
    """A line on stdout, written as the simulation stand-in writes its own."""
    alpha4_1.out.write(text + "\n")


def read_phd(path):
    """Counts and the (offset, slope) of E(keV) = slope*channel + offset, channel from 1."""
    cal, counts, block, n = [], [], None, 0
    with open(path) as f:
        for line in f:
            line = line.strip()
            if line.startswith("#"):
                block = line
                continue
            if line == "STOP" or not line:
                continue
            tok = line.replace(",", " ").split()
            if block == "#g_Energy":
                cal.append((float(tok[1]), float(tok[0])))
            elif block == "#g_Spectrum":
                if n == 0:
                    n = int(tok[0])
                    counts = [0.0] * n
                else:
                    start = int(tok[0]) - 1
                    for i, v in enumerate(tok[1:]):
                        if start + i < n:
                            counts[start + i] = float(v)
    if len(cal) < 2 or not counts:
        fail("target %s has no energy calibration or spectrum" % path)
    mx = sum(c for c, e in cal) / len(cal)
    my = sum(e for c, e in cal) / len(cal)
    slope = sum((c - mx) * (e - my) for c, e in cal) / sum((c - mx) ** 2 for c, e in cal)
    return counts, my - slope * mx, slope


def read_graph(path):
    xs, ys = [], []
    with open(path) as f:
        for line in f:
            tok = line.replace(",", " ").split()
            if tok:
                xs.append(float(tok[1] if len(tok) >= 3 else tok[0]))
                ys.append(float(tok[2] if len(tok) >= 3 else tok[1]))
    if len(xs) < 2:
        fail("shape %s has fewer than two points" % path)
    return xs, ys


def interp(xs, ys, e, lo, hi):
    if e < lo or e > hi or e < xs[0] or e > xs[-1]:
        return 0.0
    i = min(max(1, bisect.bisect_left(xs, e)), len(xs) - 1)
    return ys[i - 1] + (ys[i] - ys[i - 1]) * (e - xs[i - 1]) / (xs[i] - xs[i - 1])


def solve(a, b):
    """Inverse of a (Gauss-Jordan) and the solution of a x = b."""
    n = len(a)
    m = [row[:] + [1.0 if i == j else 0.0 for j in range(n)] for i, row in enumerate(a)]
    for c in range(n):
        p = max(range(c, n), key=lambda r: abs(m[r][c]))
        if abs(m[p][c]) < 1e-300:
            return None, None
        m[c], m[p] = m[p], m[c]
        d = m[c][c]
        m[c] = [v / d for v in m[c]]
        for r in range(n):
            if r != c and m[r][c] != 0:
                k = m[r][c]
                m[r] = [v - k * w for v, w in zip(m[r], m[c])]
    inv = [row[n:] for row in m]
    return inv, [sum(inv[i][j] * b[j] for j in range(n)) for i in range(n)]


def fit(counts, energies, mask, shapes):
    """Weighted least squares of the free multipliers; returns (chi2, muls, uncs, values)."""
    vals = [[interp(s["x"], s["y"], e, s["lo"], s["hi"]) for e in energies] for s in shapes]
    free = [i for i, s in enumerate(shapes) if s["fixed"] is None]
    rest = [counts[c] - sum(shapes[i]["fixed"] * vals[i][c] for i in range(len(shapes))
                            if shapes[i]["fixed"] is not None) for c in range(len(counts))]
    idx = [c for c in range(len(counts)) if mask[c]]
    w = {c: 1.0 / max(counts[c], 1.0) for c in idx}
    a = [[sum(w[c] * vals[i][c] * vals[j][c] for c in idx) for j in free] for i in free]
    b = [sum(w[c] * vals[i][c] * rest[c] for c in idx) for i in free]
    inv, x = solve(a, b) if free else ([], [])
    if inv is None:
        return None
    muls = [s["fixed"] for s in shapes]
    uncs = [0.0] * len(shapes)
    for k, i in enumerate(free):
        muls[i], uncs[i] = x[k], math.sqrt(max(inv[k][k], 0.0))
    total = [sum(muls[i] * vals[i][c] for i in range(len(shapes))) for c in range(len(counts))]
    chi = sum(w[c] * (counts[c] - total[c]) ** 2 for c in idx) / max(len(idx) - len(free), 1)
    return chi, muls, uncs, vals, total


def write_graph(path, energies, half, ys):
    with open(path, "w") as f:
        for e, y in zip(energies, ys):
            f.write("\t%r\t%r\t%r\n" % (e - half, e, y))


def main():
    if len(sys.argv) < 3:
        fail("usage: sika.exe DATA_FOLDER FIT_INPUT.xml")
    folder = sys.argv[1]
    try:
        root = ET.parse(os.path.join(folder, sys.argv[2])).getroot()
    except (OSError, ET.ParseError) as ex:
        fail("cannot read the fit input: %s" % ex)
    tgt = root.find("fitTarget")
    if tgt is None:
        fail("no fitTarget in the fit input")
    counts, offs, slope = read_phd(os.path.join(folder, tgt.get("file")))
    offs, slope = offs / 1000.0, slope / 1000.0
    ecal = root.find("energyCalibration")
    free_offs = free_slope = False
    if ecal is not None:
        o, s = ecal.find("offset"), ecal.find("slope")
        offs, free_offs = float(o.get("value")), o.get("isFixed") == "false"
        slope, free_slope = float(s.get("value")), s.get("isFixed") == "false"
    regions = [(float(i.get("start")), float(i.get("end"))) for i in root.iter("fitInterval")]
    if not regions:
        regions = [(float(tgt.get("regionStart")), float(tgt.get("regionEnd")))]
    shapes = []
    for s in root.iter("fitShape"):
        x, y = read_graph(os.path.join(folder, s.get("file")))
        fixed = float(s.get("multiplier")) if s.get("isFixed") == "true" else None
        shapes.append({"name": s.get("name"), "file": s.get("file"), "x": x, "y": y, "fixed": fixed,
                       "lo": float(s.get("regionStart")), "hi": float(s.get("regionEnd"))})
    if not shapes:
        fail("no fit shapes in the fit input")
    say("Fitting %d shape(s) to %d channels" % (len(shapes), len(counts)))

    def attempt(o, sl):
        energies = [(c + 1) * sl + o for c in range(len(counts))]
        mask = [any(lo <= e <= hi for lo, hi in regions) for e in energies]
        return fit(counts, energies, mask, shapes), energies

    best, energies = attempt(offs, slope)
    if best is None:
        fail("the shapes are zero or alike over the fit regions: no unique fit")
    for _ in range(2 if (free_offs or free_slope) else 0):
        for which, free in (("o", free_offs), ("s", free_slope)):
            if not free:
                continue
            o0, s0 = offs, slope
            for k in range(-40, 41):
                o = o0 + k * s0 / 20 if which == "o" else o0
                sl = s0 * (1 + k / 2000.0) if which == "s" else s0
                r, e = attempt(o, sl)
                if r is not None and r[0] < best[0]:
                    best, energies, offs, slope = r, e, o, sl
            say("Energy calibration: offset %.6f MeV, slope %.6f MeV, chi2 %.4f" % (offs, slope, best[0]))
    chi, muls, uncs, vals, total = best
    half = slope / 2
    write_graph(os.path.join(folder, "FittedSpectrum.graph"), energies, half, counts)
    write_graph(os.path.join(folder, "FittedTotal.graph"), energies, half, total)
    mask = [any(lo <= e <= hi for lo, hi in regions) for e in energies]
    write_graph(os.path.join(folder, "FittedScaledResid.graph"), energies, half,
                [(t - f) / math.sqrt(max(t, 1.0)) if m else 0.0 for t, f, m in zip(counts, total, mask)])
    xml = '<?xml version="1.0" encoding="UTF-8"?>\n<fitResults>\n'
    xml += "\t<chiSquared>%r</chiSquared>\n" % chi
    if ecal is not None:
        xml += '\t<energyCalibration>\n\t\t<offset value="%r" />\n\t\t<slope value="%r" />\n' \
               '\t</energyCalibration>\n' % (offs, slope)
    for s, m, u, v in zip(shapes, muls, uncs, vals):
        out = "Fitted-" + os.path.basename(s["file"])
        write_graph(os.path.join(folder, out), energies, half, [m * y for y in v])
        xml += "\t<fittedShape name=%s file=%s multiplier=\"%r\" multiplierUncertainty=\"%r\" />\n" % (
            quoteattr(s["name"] or ""), quoteattr(out), m, u)
        say("%s: multiplier %.6g +- %.3g" % (s["name"], m, u))
    xml += "</fitResults>\n"
    with open(os.path.join(folder, "FitResults.xml"), "w") as f:
        f.write(xml)
    say("Reduced chi squared: %.6g" % chi)


if __name__ == "__main__":
    main()
