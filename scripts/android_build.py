#!/usr/bin/env python3
"""Android part of the Maven build (no Android Gradle plugin here).

Unpacks the AARs that Maven resolved (their classes go onto the class path), rewrites their resources so Debian's
aapt v1 accepts them, links all resources into target/resources.ap_ with aapt, and writes com.teldabex.sdk.R plus
one R class per library package (its own names, the merged values).
Usage: android_build.py <target dir> <aar list, compile scope> <aar list, test scope>
"""
import os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
target, main_list, test_list = sys.argv[1:4]
root = os.path.dirname(os.path.abspath(target))
res_dir = os.path.join(root, 'src/main/res')
manifest = os.path.join(root, 'src/main/AndroidManifest.xml')


def read_list(path):
    text = open(path).read().strip() if os.path.exists(path) else ''
    return [p for p in text.split(os.pathsep) if p.endswith('.aar')]


def newest(path):
    stamp = os.path.getmtime(path)
    for base, _, files in os.walk(path):
        for f in files:
            stamp = max(stamp, os.path.getmtime(os.path.join(base, f)))
    return stamp


stamp_file = os.path.join(target, 'android.stamp')
inputs = max(newest(res_dir), os.path.getmtime(manifest), os.path.getmtime(os.path.join(root, 'pom.xml')),
             os.path.getmtime(__file__))
if os.path.exists(stamp_file) and os.path.getmtime(stamp_file) > inputs \
        and os.path.exists(os.path.join(target, 'classes/androidx/core/app/ActivityCompat.class')):
    sys.exit(0)

main_aars = read_list(main_list)
test_aars = [a for a in read_list(test_list) if a not in main_aars]


def unpack_classes(aar, into):
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
        for name in jars:
            tmp = os.path.join(target, 'aar-tmp.jar')
            with open(tmp, 'wb') as out:
                out.write(z.read(name))
            with zipfile.ZipFile(tmp) as j:
                for entry in j.namelist():
                    if entry.endswith(('.class', '.kotlin_module')) or not (entry.endswith('/') or entry.startswith('META-INF/')):
                        j.extract(entry, into)
            os.remove(tmp)


def rewrite_values(text, macros):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr ([^>]*name="android:[^"]+"[^>]*)>',
                  lambda m: '<attr ' + re.sub(r'\s*format="[^"]*"', '', m.group(1)) + '>', text)
    text = re.sub(r'<attr name="android:lStar"[^>]*/>\s*', '', text)
    text = re.sub(r'<item name="android:lStar">[^<]*</item>\s*', '', text)
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>\s*', '', text)
    text = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    return text


def rewrite(text, macros):
    text = re.sub(r'@android:color/system_\w+', '#FF808080', text)
    text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
    text = text.replace('="@id/', '="@+id/')
    for name, value in macros.items():
        text = text.replace('@macro/' + name + '<', value + '<').replace('"@macro/' + name + '"', '"' + value + '"')
    return text


res_dirs, packages = [], []
shutil.rmtree(os.path.join(target, 'aar-res'), ignore_errors=True)
for aar in main_aars:
    name = os.path.basename(aar)[:-4]
    unpack_classes(aar, os.path.join(target, 'classes'))
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        pkg = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
        if 'R.txt' in names:
            packages.append((pkg, z.read('R.txt').decode()))
        res = [n for n in names if n.startswith('res/') and not n.endswith('/')]
        if not res:
            continue
        macros = {}
        for n in res:
            if n.startswith('res/values') and n.endswith('.xml'):
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', z.read(n).decode('utf-8')):
                    macros[m.group(1)] = m.group(2).strip()
        out_root = os.path.join(target, 'aar-res', name)
        for n in res:
            data = z.read(n)
            dest = os.path.join(out_root, n)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            if n.endswith('.xml'):
                text = data.decode('utf-8')
                if n.startswith('res/values'):
                    text = rewrite_values(text, macros)
                data = rewrite(text, macros).encode('utf-8')
            open(dest, 'wb').write(data)
        res_dirs.append(os.path.join(out_root, 'res'))
for aar in test_aars:
    unpack_classes(aar, os.path.join(target, 'test-classes'))

gen = os.path.join(target, 'generated-sources/r')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
# Library manifests name the host app's id as a placeholder; this build's app is the SDK package itself.
text = open(manifest).read()
package = re.search(r'package="([^"]+)"', text).group(1)
os.makedirs(os.path.join(target, 'manifest'), exist_ok=True)
merged_manifest = os.path.join(target, 'manifest', 'AndroidManifest.xml')
open(merged_manifest, 'w').write(text.replace('${applicationId}', package))
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', merged_manifest, '-I', FRAMEWORK, '-S', res_dir]
for d in res_dirs:
    cmd += ['-S', d]
cmd += ['-J', gen, '--output-text-symbols', target, '-F', os.path.join(target, 'resources.ap_')]
subprocess.run(cmd, check=True)

# The SDK's test app (com.teldabex.sdk.test): same resources, its own package and FileProvider authority.
test_app = 'com.teldabex.sdk.test'
test_manifest = os.path.join(target, 'manifest-testapp', 'AndroidManifest.xml')
os.makedirs(os.path.dirname(test_manifest), exist_ok=True)
open(test_manifest, 'w').write(text.replace('${applicationId}', test_app))
test_cmd = cmd[:cmd.index('-J')]
test_cmd[test_cmd.index(merged_manifest)] = test_manifest
subprocess.run(test_cmd + ['--rename-manifest-package', test_app,
                           '-F', os.path.join(target, 'resources-testapp.ap_')], check=True)

# Merged symbols: (type, name) -> (java type, value)
merged = {}
for line in open(os.path.join(target, 'R.txt')):
    parts = line.rstrip('\n').split(' ', 3)
    if len(parts) == 4:
        merged[(parts[1], parts[2])] = (parts[0], parts[3])

for pkg, rtxt in packages:
    if pkg == 'com.teldabex.sdk':
        continue
    types = {}
    for line in rtxt.splitlines():
        parts = line.split(' ', 3)
        if len(parts) != 4:
            continue
        jtype, rtype, name, value = parts
        found = merged.get((rtype, name))
        if found is None and name.endswith('_android_lStar'):
            found = merged.get((rtype, name[:-len('_android_lStar')] + '_lStar'))
        if found is not None:
            jtype, value = found
        elif jtype == 'int[]':
            value = '{ }'
        types.setdefault(rtype, []).append('    public static %s %s = %s;' % (jtype, name, value))
    body = ['package %s;' % pkg, 'public final class R {']
    for rtype, fields in types.items():
        body.append('  public static final class %s {' % rtype)
        body.extend(fields)
        body.append('  }')
    body.append('}')
    path = os.path.join(gen, *pkg.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w').write('\n'.join(body) + '\n')

open(stamp_file, 'w').write('ok\n')
