// Maven resolves AARs but puts none on a class path. Each AAR is unpacked under target/aar
// (classes.jar, libs/, res/, R.txt, AndroidManifest.xml), then stands on the class paths as its
// classes.jar, while build/aapt.sh reads its resources.
import java.util.zip.ZipFile
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.language = 'java'
project.artifacts.findAll { it.type == 'aar' }.each { aar ->
    def dir = new File(project.build.directory, "aar/${aar.groupId}.${aar.artifactId}")
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < aar.file.lastModified()) {
        dir.deleteDir()
        def zip = new ZipFile(aar.file)
        zip.entries().findAll { !it.directory }.each { entry ->
            def out = new File(dir, entry.name)
            out.parentFile.mkdirs()
            out.withOutputStream { it << zip.getInputStream(entry) }
        }
        zip.close()
        stamp.text = aar.file.path
    }
    def classes = new File(dir, 'classes.jar')
    aar.file = classes
    aar.artifactHandler = jarHandler
}
