#!/usr/bin/env python3
"""Finds the files that compile together and writes the rest into the pom's exclude list.

Compiles src/main/java, stubs/ and the generated R with javac, no source path, drops every
file that has an error and compiles again, until what is left compiles whole: so no
included file uses an excluded one. Run `mvn -q generate-sources` first (R, unpacked AARs).
"""
import glob, os, re, subprocess, sys, tempfile

ROOTS = ['src/main/java', 'stubs', 'target/generated-sources/r']
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.includeScope=compile',
                '-Dmdep.outputFile=target/cp.txt'], check=True)
cp = open('target/cp.txt').read().strip().split(os.pathsep)
cp += glob.glob('target/aar/unpacked/*/classes.jar') + glob.glob('target/aar/unpacked/*/libs/*.jar')
files = sorted(f for r in ROOTS for f in glob.glob(r + '/**/*.java', recursive=True))
alive = set(files)
error = re.compile(r'^(.*\.java):\d+: error:', re.M)
while True:
    with tempfile.TemporaryDirectory() as out:
        listing = os.path.join(out, 'files')
        open(listing, 'w').write('\n'.join(sorted(alive)))
        run = subprocess.run(['javac', '-d', out, '-cp', os.pathsep.join(cp), '-sourcepath', '',
                              '-implicit:none', '-proc:none', '-nowarn', '-encoding', 'UTF-8',
                              '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW',
                              '--release', '17', '@' + listing], capture_output=True, text=True)
    bad = {os.path.normpath(f) for f in error.findall(run.stdout + run.stderr)} & alive
    print('%d files, %d with errors' % (len(alive), len(bad)), file=sys.stderr)
    if not bad:
        if run.returncode:
            sys.exit(run.stdout + run.stderr)
        break
    alive -= bad
excluded = sorted(os.path.relpath(f, r) for f in files if f not in alive
                  for r in ROOTS[:2] if f.startswith(r + '/'))
pom = open('pom.xml').read()
# Maven reads '$$' in the pom as '$': a '?' stands for each '$' of a name
lines = ''.join('            <exclude>%s</exclude>\n' % e.replace('$', '?') for e in excluded)
pom = re.sub(r'(<!--EXCLUDES-->\n).*?(\s*</excludes>)', lambda m: m.group(1) + lines.rstrip('\n') + m.group(2),
             pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print('%d of %d files compile; %d excluded' % (len(alive), len(files), len(excluded)), file=sys.stderr)
