#!/usr/bin/env python3
"""Finds the files that compile together and writes the rest into the pom's exclude lists.

Compiles src/main/java, stubs/ and the generated R with javac, no source path, drops every
file that has an error and compiles again, until what is left compiles whole: so no
included file uses an excluded one. Then the same for src/test/java against what compiled.
Run `mvn -q generate-sources` first (R, unpacked AARs).
"""
import glob, os, re, shutil, subprocess, sys, tempfile

ROOTS = ['src/main/java', 'stubs', 'target/generated-sources/r']
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
error = re.compile(r'^(.*\.java):\d+: error:', re.M)


def classpath(scope, name):
    subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.includeScope=' + scope,
                    '-Dmdep.outputFile=target/' + name], check=True)
    return open('target/' + name).read().strip().split(os.pathsep)


def compiling(files, cp, out):
    alive = set(files)
    while True:
        shutil.rmtree(out, ignore_errors=True)
        os.makedirs(out)
        listing = out + '.files'
        open(listing, 'w').write('\n'.join(sorted(alive)))
        run = subprocess.run(['javac', '-d', out, '-cp', os.pathsep.join(cp), '-sourcepath', '',
                              '-implicit:none', '-proc:none', '-nowarn', '-encoding', 'UTF-8',
                              '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW',
                              '--release', '17', '@' + listing], capture_output=True, text=True)
        bad = {os.path.normpath(f) for f in error.findall(run.stdout + run.stderr)} & alive
        print('%d files, %d with errors' % (len(alive), len(bad)), file=sys.stderr)
        if not bad:
            if run.returncode and alive:
                sys.exit(run.stdout + run.stderr)
            return alive
        alive -= bad


def write(pom, tag, files, alive, roots):
    # Maven reads '$$' in the pom as '$': a '?' stands for each '$' of a name
    excluded = sorted(os.path.relpath(f, r) for f in files if f not in alive
                      for r in roots if f.startswith(r + '/'))
    lines = ''.join('            <exclude>%s</exclude>\n' % e.replace('$', '?') for e in excluded)
    pattern = r'(<%s>\s*<!--EXCLUDES-->\n).*?(\s*</%s>)' % (tag, tag)
    print('%s: %d of %d files compile' % (tag, len(alive), len(files)), file=sys.stderr)
    return re.sub(pattern, lambda m: m.group(1) + lines.rstrip('\n') + m.group(2), pom, flags=re.S)


work = tempfile.mkdtemp()
aars = glob.glob('target/aar/unpacked/*/classes.jar') + glob.glob('target/aar/unpacked/*/libs/*.jar')
main_files = sorted(f for r in ROOTS for f in glob.glob(r + '/**/*.java', recursive=True))
main_alive = compiling(main_files, classpath('compile', 'cp.txt') + aars, work + '/main')
test_files = sorted(glob.glob('src/test/java/**/*.java', recursive=True))
test_alive = compiling(test_files, classpath('test', 'cp-test.txt') + aars + [work + '/main'], work + '/test')
pom = open('pom.xml').read()
pom = write(pom, 'excludes', main_files, main_alive, ROOTS[:2])
pom = write(pom, 'testExcludes', test_files, test_alive, ['src/test/java'])
open('pom.xml', 'w').write(pom)
# the files this run saw: what a commit of its exclude lists may hold
open('target/excludes-seen.txt', 'w').write('\n'.join(main_files + test_files) + '\n')
shutil.rmtree(work)
