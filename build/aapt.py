#!/usr/bin/env python3
"""Compiles src/main/res with the resources of the unpacked AARs (target/aar, see
AarClasspath.groovy) into one resource package, target/resources.ap_, and writes R.java for the
app and for each library package that has resources. Robolectric loads the package through
com/android/tools/test_config.properties.

Debian's aapt (v1) does not read some things that newer AARs hold; each AAR's res/ is copied to
target/aar-res with these rewritten: <macro> values are put in place of @macro/ references,
a percentage dimen becomes a fraction item,
<id name=.../> becomes <item type="id" .../>, and an attr named twice in one styleable is kept
once, and one that API 29 lacks is dropped (its R index names the library attr of the same
name where there is one); folders for API levels past 29 are left out. The support-library and android.arch resources are left out: they clash with AndroidX.

Usage: aapt.py BASEDIR TARGETDIR FRAMEWORK_RES_APK
"""
import os, re, shutil, subprocess, sys

base, target, framework = sys.argv[1:4]
LEFT_OUT = ("com.android.support.", "android.arch.")
MACRO = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>\s*')
NEWER = re.compile(r'-v(3\d)$')  # folders for API levels past framework-res.apk's 29
STYLEABLE = re.compile(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', re.S)


def framework_attrs():
    dump = subprocess.run(["aapt", "dump", "resources", framework], capture_output=True, text=True)
    return set(re.findall(r"spec resource 0x0101\w+ android:attr/(\w+)", dump.stdout))


def rewrite_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)

    def dedupe(m):
        seen, lines = set(), []
        for line in m.group(2).splitlines(True):
            name = re.search(r'<attr [^>]*name="([^"]+)"[^>]*/>', line)
            if name and (name.group(1) in seen or name.group(1).startswith("android:")
                         and name.group(1)[8:] not in ANDROID_ATTRS):
                continue
            if name:
                seen.add(name.group(1))
            lines.append(line)
        return m.group(1) + "".join(lines) + m.group(3)

    return STYLEABLE.sub(dedupe, text)


def copy_res(src, dst):
    files = [os.path.join(r, f) for r, _, fs in os.walk(src) for f in fs
             if not NEWER.search(os.path.basename(r))]
    texts = {f: open(f, encoding="utf-8").read() for f in files if f.endswith(".xml")}
    macros = {}
    for f, t in texts.items():
        macros.update(MACRO.findall(t))
        texts[f] = MACRO.sub("", t)
    for _ in range(5):  # a macro may name another one
        macros = {k: macros.get(v[7:], v) if v.startswith("@macro/") else v for k, v in macros.items()}
    for f in files:
        out = os.path.join(dst, os.path.relpath(f, src))
        os.makedirs(os.path.dirname(out), exist_ok=True)
        if f not in texts:
            shutil.copyfile(f, out)
            continue
        t = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], texts[f])
        if os.path.basename(os.path.dirname(f)).startswith("values"):
            t = rewrite_values(t)
        else:
            t = t.replace('"@id/', '"@+id/')
        open(out, "w", encoding="utf-8").write(t)


ANDROID_ATTRS = framework_attrs()
res_args, packages = ["-S", os.path.join(base, "src/main/res")], set()
aar_root = os.path.join(target, "aar")
for name in sorted(os.listdir(aar_root)):
    aar = os.path.join(aar_root, name)
    if name.startswith(LEFT_OUT):
        continue
    res = os.path.join(aar, "res")
    if os.path.isdir(res):
        copy = os.path.join(target, "aar-res", name)
        shutil.rmtree(copy, ignore_errors=True)
        copy_res(res, copy)
        res_args += ["-S", copy]
    rtxt = os.path.join(aar, "R.txt")
    if os.path.isfile(rtxt) and os.path.getsize(rtxt):
        manifest = open(os.path.join(aar, "AndroidManifest.xml"), encoding="utf-8").read()
        packages.add(re.search(r'package="([^"]+)"', manifest).group(1))

out = os.path.join(target, "generated-sources", "r")
shutil.rmtree(out, ignore_errors=True)
os.makedirs(out)
packages.discard("nl.prinelia.notes")
# The settings feature's own R (its handlers read nl.prinelia.notes.feature.settings.R), over the app's resources.
packages.add("nl.prinelia.notes.feature.settings")
aapt = subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", os.path.join(base, "src/main/AndroidManifest.xml"), *res_args,
                "-I", framework, "-J", out, "--extra-packages", ":".join(sorted(packages)),
                # The app's assets (the pages the docs screens load from file:///android_asset/).
                *(["-A", os.path.join(base, "src/main/assets")] if os.path.isdir(os.path.join(base, "src/main/assets")) else []),
                "-F", os.path.join(target, "resources.ap_")])
if aapt.returncode:
    sys.exit(aapt.returncode)
# A styleable index of an attr that API 29 lacks (dropped above) names the library attr of the
# same name where the styleable has one (ColorStateListItem_android_lStar is ColorStateListItem_lStar),
# so the library code that reads it links.
newer = {m for name in os.listdir(aar_root) if os.path.isfile(os.path.join(aar_root, name, "R.txt"))
         for m in re.findall(r"styleable (\w+_android_(\w+)) ", open(os.path.join(aar_root, name, "R.txt")).read())
         if m[1] not in ANDROID_ATTRS}
for root, _, files in os.walk(out):
    for rjava in (os.path.join(root, f) for f in files if f == "R.java"):
        text = open(rjava, encoding="utf-8").read()
        for field, attr in newer:
            own = field.replace("_android_", "_", 1)
            if f"int {field} =" not in text:
                text = re.sub(rf"(public static final int {own} = (\d+);)", rf"\1\n        public static final int {field} = \2;", text, 1)
        open(rjava, "w", encoding="utf-8").write(text)
config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write(f"android_merged_manifest={base}/src/main/AndroidManifest.xml\n"
            f"android_resource_apk={target}/resources.ap_\n"
            "android_custom_package=nl.prinelia.notes\n")
