#!/usr/bin/env python3
"""Stand-in for the simulation backend alpha4_1.exe (a host program that cannot be had).

Run by core.Main (through bin/alpha4_1.exe) in the program's run directory. It prints a version
banner, then reads its input from stdin:
- a simulation input written through lib/InputTemplate.dat (first value the quoted detector
  file): a simple Monte Carlo of the source, the absorber layers (stopping from stopping.dat) and
  the detector geometry (the source deposit, of the given thickness, is taken as carbon-like
  matter of 2 g/cm3, the detector and its dead layer as silicon; the particle shape and size
  values are read, not simulated); writes the progress bar, the log sections the frontend
  searches, results.dat, position.dat (emitters: x, y, z mm, depth um) and tracking.dat (the
  first detected alphas in the detector: energy keV, entry point mm, then steps um);
- a geometric-efficiency input written through lib/GeometricEfficiencyTemplate.dat (first value
  the unquoted flag y): progress rows and the `fraction` result line.
Errors in the input go to stderr (the frontend fails the run on any stderr byte).
"""
import bisect, math, os, random, sys, time
import xml.etree.ElementTree as ET


class Out:
    """stdout, flushed at each write; a closed pipe ends the run, as it ends the backend."""

    def write(self, text):
        sys.stdout.write(text)
        sys.stdout.flush()

    def flush(self):
        pass


out = Out()


def fail(msg):
    sys.stderr.write("ERROR: " + msg + "\n")
    sys.exit(1)


def values(line):
    """The comma-separated values of one input line, its '!' comment dropped."""
    return [v.strip() for v in line.split("!")[0].split(",") if v.strip()]


def unquote(v):
    return v.strip().strip("'\"")


def num(v, what):
    try:
        return float(v)
    except (TypeError, ValueError):
        fail("%s is not a number: %r" % (what, v))


class Lines:
    def __init__(self, lines):
        self.lines = [values(l) for l in lines if values(l)]
        self.i = 0

    def next(self, what):
        if self.i >= len(self.lines):
            fail("input ends before " + what)
        self.i += 1
        return self.lines[self.i - 1]


# ---- geometry -----------------------------------------------------------------------------
def disc_point(radius, cx, cy):
    r = radius * math.sqrt(random.random())
    a = 2 * math.pi * random.random()
    return cx + r * math.cos(a), cy + r * math.sin(a)


def direction():
    """Isotropic unit vector."""
    c = 2 * random.random() - 1
    s = math.sqrt(1 - c * c)
    a = 2 * math.pi * random.random()
    return s * math.cos(a), s * math.sin(a), c


def hits(x, y, d, dist, det_r):
    """True when the ray from (x, y, 0) along d crosses the detector disc at height dist."""
    if d[2] <= 0:
        return False
    t = dist / d[2]
    return (x + t * d[0]) ** 2 + (y + t * d[1]) ** 2 <= det_r * det_r


# ---- geometric efficiency ------------------------------------------------------------------
def geometric_efficiency(inp):
    point = inp.next("point source flag")[0] == "y"
    src = inp.next("source radius and offset")
    xy = inp.next("point source x, y")
    det_r = num(inp.next("detector radius")[0], "detector radius")
    dist = num(inp.next("distance")[0], "distance")
    target = num(inp.next("standard deviation")[0], "standard deviation")
    maxn = int(num(inp.next("number of decays")[0], "number of decays"))
    if det_r <= 0 or dist <= 0 or maxn <= 0:
        fail("detector radius, distance and number of decays must be positive")
    src_r = num(src[0], "source radius")
    off = num(src[1], "source offset") if len(src) > 1 else 0.0
    px, py = num(xy[0], "x"), num(xy[1], "y")
    out.write(" Geometric efficiency calculation\n")
    out.write(" Source: %s\n" % ("point at (%g, %g) mm" % (px, py) if point
                                 else "disc of radius %g mm, offset %g mm" % (src_r, off)))
    out.write(" Detector radius: %g mm\n" % det_r)
    out.write(" Source-detector distance: %g mm\n" % dist)
    out.write(" Target relative uncertainty: %g %%\n" % target)
    out.write(" Decays at most: %d\n" % maxn)
    out.write("      decays      fraction   rel.unc(%)\n")
    out.flush()
    n = hit = 0
    batch = max(5000, maxn // 50)
    while n < maxn:
        time.sleep(0.15)
        for _ in range(min(batch, maxn - n)):
            x, y = (px, py) if point else disc_point(src_r, off, 0.0)
            hit += hits(x, y, direction(), dist, det_r)
        n += min(batch, maxn - n)
        f = hit / n
        unc = 100 * math.sqrt(f * (1 - f) / n) / f if hit else 100.0
        # one write: the end of the last row, its newline, then this row (GecProgressMonitor)
        out.write(" \n %11d %12.6f %10.4f" % (n, f, unc))
        out.flush()
        if hit and unc <= target:
            break
    time.sleep(0.2)
    out.write(" \nfraction hitting the detector: %.6f\n" % (hit / n))
    out.flush()


# ---- simulation ----------------------------------------------------------------------------
def read_stopping(path="stopping.dat"):
    """stopping.dat as core.ElementReader reads it: Z, 8 coefficients, one skipped line."""
    if not os.path.exists(path):
        fail("stopping power file %s not found" % path)
    with open(path) as f:
        lines = [l.split("!")[0].strip() for l in f.read().splitlines()]
    table = {}
    for i in range(0, len(lines) - 8, 10):
        table[int(float(lines[i]))] = [0.0] + [float(v) for v in lines[i + 1:i + 9]]
    return table


def stopping(E, Z2, M2, c):
    """Stopping of an alpha of E keV in one element (ElementEditorPanel's formula), MeV cm2/g."""
    Z1, M1 = 2.0, 4.0
    Ep = E / M1
    sl = c[1] * Ep ** c[2] + c[3] * Ep ** c[4]
    sh = c[5] * Ep ** -c[6] * math.log(c[7] / Ep + c[8] * Ep)
    se = 1.0 / (1.0 / sh + 1.0 / sl)
    B = math.log(Ep)
    cc = 1.0 + (0.007 + 0.00005 * Z2) * math.exp(-(7.6 - B) ** 2)
    g2 = 1.0 - math.exp(-0.2865 - 0.1266 * B + 0.001429 * B ** 2 - 0.02402 * B ** 3
                        + 0.01135 * B ** 4 - 0.001475 * B ** 5) * cc * cc
    se = 4.0 * g2 * se
    zz = Z1 ** 0.23 + Z2 ** 0.23
    eps = 32.53 * M2 * E / (Z1 * Z2 * (M1 + M2) * zz)
    if eps >= 30:
        seps = math.log(eps) / (2 * eps)
    else:
        seps = math.log(1 + 1.1383 * eps) / (2 * (eps + 0.01321 * eps ** 0.21226
                                                  + 0.19593 * eps ** 0.5))
    sn = 8.462 * Z1 * Z2 * M1 * seps / ((M1 + M2) * zz)
    return max(se + sn, 0.0) * 602.2 / M2


class Layer:
    """An absorber (elements: Z, A, number of atoms): range-energy table, Bragg's rule by mass."""

    def __init__(self, density, thickness, elems, table, emax):
        self.t = thickness * 1e-4  # um -> cm
        wsum = sum(f * a for z, a, f in elems)
        if density <= 0 or wsum <= 0:
            fail("absorber layer needs a positive density and element fractions")
        self.E, self.R = [0.0], [0.0]
        step, e, r = 10.0, 10.0, 0.0
        while e <= emax * 1000 + step:
            s = 0.0
            for z, a, f in elems:
                if z not in table:
                    fail("no stopping power for element Z=%d in stopping.dat" % z)
                s += f * a * stopping(e, z, a, table[z]) / wsum
            r += step / 1000.0 / max(s * density, 1e-9)
            self.E.append(e / 1000.0)
            self.R.append(r)
            e += step

    def range(self, E):
        """Range (cm) of an alpha of E MeV."""
        i = min(bisect.bisect_left(self.E, E), len(self.E) - 1)
        return self.R[i - 1] + (self.R[i] - self.R[i - 1]) * (E - self.E[i - 1]) / (self.E[i] - self.E[i - 1])

    def after(self, E, path):
        """Energy (MeV) left after the path (cm) through this layer, 0 when stopped."""
        r = self.range(E) - path
        if r <= 0:
            return 0.0
        j = bisect.bisect_left(self.R, r)
        return self.E[j - 1] + (self.E[j] - self.E[j - 1]) * (r - self.R[j - 1]) / (self.R[j] - self.R[j - 1])


def line_energies(nuclide, library, e_dummy):
    if nuclide == "dummy":
        if e_dummy <= 0:
            fail("line energy must be positive (got %g MeV)" % e_dummy)
        return [(e_dummy, 1.0)]
    if not os.path.exists(library):
        fail("nuclide library %s not found" % library)
    for nuc in ET.parse(library).getroot().iter("nuclide"):
        if (nuc.findtext("name") or "").strip() == nuclide:
            lines = [(float(l.findtext("lineEnergy")), float(l.findtext("lineYield") or 0))
                     for l in nuc.iter("line") if (l.findtext("lineType") or "a").strip() == "a"]
            lines = [(e, y) for e, y in lines if e > 0 and y > 0]
            if not lines:
                fail("nuclide %s has no alpha lines in %s" % (nuclide, library))
            return lines
    fail("nuclide %s not found in %s" % (nuclide, library))


def read_detector(name):
    """Detector file (lib/DetectorTemplate.dat): diameter mm, dead layer um, FWHM keV, channels,
    channel width keV."""
    if not os.path.exists(name):
        fail("detector file %s not found" % name)
    with open(name) as f:
        vals = [num(v, "detector value") for l in f.read().splitlines() for v in values(l)]
    if len(vals) < 5:
        fail("detector file %s needs diameter, dead layer, resolution, channels, channel width" % name)
    diam, dead, fwhm, chans, width = vals[:5]
    if diam <= 0 or dead < 0 or fwhm < 0 or chans < 2 or width <= 0:
        fail("detector diameter, dead layer, resolution, channels or channel width out of range")
    return diam, dead, fwhm, int(chans), width / 1000.0


def simulate(first, inp):
    det_name = unquote(first[0])
    nuclide = unquote(inp.next("nuclide")[0])
    library = unquote(inp.next("nuclide library")[0])
    e_dummy = num(inp.next("line energy")[0], "line energy")
    decays = int(num(inp.next("number of decays")[0], "number of decays"))
    count_all = inp.next("count all decays flag")[0] != "n"
    src_d = num(inp.next("source diameter")[0], "source diameter")
    thick = num(inp.next("source thickness")[0], "source thickness")
    off, px, py = [num(v, "source position") for v in (inp.next("source offset, x, y") + ["0"] * 3)[:3]]
    inp.next("particle type")
    inp.next("particle diameter")
    inp.next("ellipsoid axes")
    inp.next("lognormal flag")
    inp.next("lognormal parameters")
    depth_flag = inp.next("mean depth flag")[0] == "y"
    mean_depth = num(inp.next("mean depth")[0], "mean depth")
    nlayers = int(num(inp.next("number of layers")[0], "number of layers"))
    layers_in = []
    for L in range(nlayers):
        d, t, ne = inp.next("layer %d" % L)[:3]
        elems = [inp.next("layer %d element" % L)[:3] for _ in range(int(num(ne, "element count")))]
        layers_in.append((num(d, "density"), num(t, "thickness"),
                          [(int(num(z, "Z")), num(a, "A"), num(f, "fraction")) for z, a, f in elems]))
    dist = num(inp.next("source-detector distance")[0], "distance")
    if decays <= 0:
        fail("number of decays must be positive (got %d)" % decays)
    if dist <= 0:
        fail("source-detector distance must be positive")
    diam, dead, fwhm, chans, width = read_detector(det_name)
    lines = line_energies(nuclide, library, e_dummy)
    table = read_stopping()
    emax = max(e for e, y in lines)
    layers = [Layer(d, t, el, table, emax) for d, t, el in layers_in]
    silicon = Layer(2.33, dead, [(14, 28.086, 1.0)], table, emax)  # the detector
    deposit = Layer(2.0, thick, [(6, 12.011, 1.0)], table, emax)  # the source deposit: carbon-like
    if dead > 0:  # its dead layer
        layers.append(silicon)

    out.write(" Input read: %s, %d decays, %d absorber layer(s)\n" % (nuclide, decays, nlayers))
    out.write(" Detector %s: diameter %g mm, dead layer %g um, FWHM %g keV, %d channels of %g keV\n"
              % (det_name, diam, dead, fwhm, chans, width * 1000))
    ticks = 50
    out.write(" Progress |" + "-" * ticks + "|")
    out.flush()
    total_y = sum(y for e, y in lines)
    cum = []
    acc = 0.0
    for e, y in lines:
        acc += y / total_y
        cum.append(acc)
    sigma = fwhm / 1000.0 / 2.3548
    counts = [0] * chans
    per_line = [0] * len(lines)
    n = hit = absorbed = 0
    loss = 0.0
    positions, tracks = [], []
    tick = 0
    # 1009 = n: the number of decays counts the alphas detected (at most 1000 times as many decays)
    while n < decays if count_all else (hit - absorbed < decays and n < 1000 * decays):
        n += 1
        done = (n if count_all else hit - absorbed) * ticks // decays
        if done > tick:
            out.write("." * (done - tick))
            out.flush()
            tick = done
        x, y = (px, py) if src_d <= 0 else disc_point(src_d / 2, off, 0.0)
        depth = random.expovariate(1.0 / mean_depth) if depth_flag and mean_depth > 0 else random.random() * thick
        depth = min(depth, thick) if thick > 0 else 0.0
        if len(positions) < 2000:
            positions.append((x, y, -depth, depth))
        d = direction()
        if not hits(x, y, d, dist, diam / 2):
            continue
        hit += 1
        k = bisect.bisect_left(cum, random.random() * cum[-1])
        E0 = E = lines[k][0]
        E = deposit.after(E, depth * 1e-4 / d[2])
        for layer in layers:
            E = layer.after(E, layer.t / d[2]) if E > 0 else 0.0
        if E > 0 and len(tracks) < 50:
            # the alpha in the detector: entry point (mm), then steps (um) of an eighth of its range
            step = silicon.range(E) / 8
            track, e = [(E * 1000, x + dist * d[0] / d[2], y + dist * d[1] / d[2], 0.0)], E
            for _ in range(8):
                e = silicon.after(e, step)
                track.append((e * 1000, d[0] * step * 1e4, d[1] * step * 1e4, d[2] * step * 1e4))
            tracks.append(track)
        if E <= 0:
            absorbed += 1
            continue
        loss += E0 - E
        per_line[k] += 1
        c = int((E + random.gauss(0.0, sigma)) / width) if sigma > 0 else int(E / width)
        if 0 <= c < chans:
            counts[c] += 1
    out.write("." * (ticks - tick) + "\n")
    detected, decays = hit - absorbed, n

    with open("results.dat", "w") as f:
        for c in range(chans):
            f.write("%12.6f %12.6f %10d\n" % (c * width, (c + 0.5) * width, counts[c]))
    with open("position.dat", "w") as f:
        for p in positions:
            f.write("%12.6f %12.6f %12.6f %12.6f\n" % p)
    with open("tracking.dat", "w") as f:
        for t in tracks:
            for p in t:
                f.write("%12.6f %12.6f %12.6f %12.6f\n" % p)

    out.write(" Fraction of decays hitting the detector:    %.6f\n" % (hit / decays))
    out.write(" Detected with energy, per decay:            %.6f\n" % (detected / decays))
    out.write(" Decays simulated: %d, hits: %d, detected: %d\n" % (decays, hit, detected))
    out.write(" Mean energy lost before the detector: %.4f MeV\n" % (loss / detected if detected else 0.0))
    out.write("    line (MeV)      yield   detected\n")
    for (e, y), m in zip(lines, per_line):
        out.write(" %12.4f %10.4f %10d\n" % (e, y, m))
    out.write(" Totally absorbed:%9d\n" % absorbed)
    out.write(" Gaussian detector resolution: FWHM %g keV\n" % fwhm)
    out.write(" COINCIDENCES\n")
    out.write(" %d alpha line(s); one alpha per decay, no coincident hits in %d decays\n"
              % (len(lines), decays))
    out.write("***\n")
    out.flush()


def main():
    out.write("*** alpha backend stand-in V 1.0 ***\n")
    out.flush()
    inp = Lines(sys.stdin.read().splitlines())
    if not inp.lines:
        fail("empty input")
    first = inp.next("first value")
    if first[0].startswith("'"):
        simulate(first, inp)
    elif first[0] == "y":
        geometric_efficiency(inp)
    else:
        fail("unknown input: first value %r" % first[0])


if __name__ == "__main__":
    main()
