// Runs inside Maven (gmavenplus, phase generate-sources) with `project` and `log` bound.
// 1. unpacks every <type>aar</type> dependency into target/aar/<groupId>_<artifactId>/ and points the
//    Maven artifact at its classes.jar, so kotlinc, javac and surefire see plain jars;
// 2. compiles src/main/res + all library res with Debian's aapt (v1) into target/resources.ap_, and
//    generates the library R classes (androidx.core.R, androidx.compose.ui.R, ...) with matching ids;
// 3. generates BuildConfig.java from build/BuildConfig.java, UPDATE_MANIFEST_URL from -Dupdate.manifest.url;
// 4. adds the Robolectric stand-ins under stubs/android to the test sources;
// 5. writes com/android/tools/test_config.properties so Robolectric finds apk/manifest/assets.
import java.util.zip.ZipFile

def target = new File(project.build.directory)
def base = project.basedir
def aarRoot = new File(target, 'aar')
def libs = []   // [package, resDir]
project.artifacts.findAll { it.type == 'aar' }.sort { it.id }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}_${a.artifactId}")
    def stamp = new File(dir, '.version')
    if (!stamp.exists() || stamp.text != a.version) {
        dir.deleteDir(); dir.mkdirs()
        new ZipFile(a.file).withCloseable { zip ->
            zip.entries().findAll { !it.directory }.each { e ->
                def out = new File(dir, e.name); out.parentFile.mkdirs()
                out.withOutputStream { os -> os << zip.getInputStream(e) }
            }
        }
        // aapt v1 fixes: it rejects aapt2's <id name=".."/> shorthand, and Debian's framework-res.apk is
        // API 29, so references to newer android: attributes (android:lStar, API 31) must go.
        dir.eachFileRecurse { f ->
            if (!f.name.endsWith('.xml') || !f.path.contains('/res/values')) return
            def t = f.text
            def u = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            u = u.readLines().findAll { !it.contains('android:lStar') }.join('\n')
            if (u != t) f.text = u
        }
        stamp.text = a.version
    }
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists()) { new java.util.jar.JarOutputStream(new FileOutputStream(classes)).close() }
    a.file = classes
    // Maven has no ArtifactHandler for "aar" and so leaves aars off every classpath: give it one that doesn't
    a.artifactHandler = new org.apache.maven.artifact.handler.DefaultArtifactHandler('aar').with {
        extension = 'jar'; language = 'java'; addedToClasspath = true; it }
    def pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    def rtxt = new File(dir, 'R.txt')
    if (rtxt.exists() && rtxt.size() > 0) libs << [pkg, new File(dir, 'res')]
}

def rDir = new File(target, 'generated-sources/r'); rDir.deleteDir(); rDir.mkdirs()
def apk = new File(target, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id', '--no-version-vectors',
           '-M', "$base/src/main/AndroidManifest.xml", '-S', "$base/src/main/res"]
libs.each { pkg, res -> if (res.isDirectory()) cmd += ['-S', res.path] }
cmd += ['-A', "$base/src/main/assets", '-I', project.properties['android.framework.res'],
        '-J', rDir.path, '-F', apk.path, '--extra-packages', libs.collect { it[0] }.unique().join(':')]
log.info("aapt with ${libs.size()} library packages")
def p = cmd.execute(); def err = new StringBuilder(); p.consumeProcessErrorStream(err); p.inputStream.text
if (p.waitFor() != 0) throw new RuntimeException("aapt failed:\n" + err)

// The app keeps its checked-in R.java: check aapt gave every fixed id, then drop aapt's copy.
def appPkg = (new File(base, 'src/main/AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
def genR = new File(rDir, appPkg.replace('.', '/') + '/R.java')
def ids = { File f -> def m = [:]; def cls = null
    f.eachLine { l -> def c = l =~ /class (\w+)/; if (c) cls = c[0][1]
        def v = l =~ /int (\w+)\s*=\s*(0x[0-9a-f]+);/; if (v) m["$cls.${v[0][1]}"] = v[0][2] }; m }
def want = ids(new File(base, "src/main/java/${appPkg.replace('.', '/')}/R.java")), got = ids(genR)
if (!want) throw new RuntimeException('no ids found in checked-in R.java')
def bad = want.findAll { k, v -> got[k] != v }
if (bad) throw new RuntimeException("resource ids differ from checked-in R.java: " + bad.collect { k, v -> "$k want $v got ${got[k]}" })
genR.delete()
// javac (default-compile, runs first) builds R.java + library R classes; kotlinc also reads them as sources
project.addCompileSourceRoot(new File(base, 'src/main/java').path)
project.addCompileSourceRoot(rDir.path)

def url = session.userProperties['update.manifest.url'] ?: project.properties['update.manifest.url']
def template = new File(base, 'build/BuildConfig.java').text
def urlLine = (template =~ /UPDATE_MANIFEST_URL = "[^"]*"/)[0]
new File(rDir, appPkg.replace('.', '/') + '/BuildConfig.java').text =
    template.replace(urlLine, 'UPDATE_MANIFEST_URL = "' + url.replace('\\', '\\\\').replace('"', '\\"') + '"')
project.addTestCompileSourceRoot(new File(base, 'stubs/android').path)

def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_resource_apk=${apk.path}
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=$appPkg
"""
