/*
 * Checks the custom Ant tasks, conditions and selectors in two ways. runExample loads
 * example/build.xml into a fresh Ant Project, runs its default target with output sent to a temp
 * folder, and the results are read back from project properties and files. The other tests
 * configure Tail or FileURLToLocalPath directly on an empty Project and read the output property
 * it sets.
 */
package com.ibm.esupport.client.product.rational.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.esupport.client.product.rational.custom.util.FileURLToLocalPath;
import com.ibm.esupport.client.product.rational.custom.util.Tail;

/**
 * Runs example/build.xml under Ant through its Project API, each task loaded by taskdef/typedef.
 */
public class ExampleBuildTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static File buildFile;

    @BeforeClass
    public static void findBuildFile() {
        // Resolved against the working directory, so the tests must run from the module root; the
        // assertion fails early otherwise.
        buildFile = new File("example/build.xml").getAbsoluteFile();
        assertTrue(buildFile.isFile());
    }

    private Project runExample(File out) {
        Project project = new Project();
        // User properties cannot be overridden by property tasks in the build file, so these fix
        // the output folder and the compiled classes folder for the whole run.
        project.setUserProperty("ant.file", buildFile.getAbsolutePath());
        project.setUserProperty("out.dir", out.getAbsolutePath());
        project.setUserProperty("custom.classes", new File("target/classes").getAbsolutePath());
        // init must come before configureProject so that Ant's built-in tasks and types are
        // defined when the file is parsed.
        project.init();
        ProjectHelper.configureProject(project, buildFile);
        project.executeTarget(project.getDefaultTarget());
        return project;
    }

    @Test
    public void exampleBuildRunsEveryTaskConditionAndSelector() throws Exception {
        File out = folder.newFolder("out");
        Project project = runExample(out);

        // Head and Tail
        assertEquals("line 1\nline 2\n", project.getProperty("head.lines"));
        assertEquals("line 4\nline 5",
                new String(Files.readAllBytes(new File(out, "tail.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("com.ibm.esupport.client.product.rational.custom.util.Head : "
                + "Numlines should be greater than 0. Input: 0", project.getProperty("head.error"));

        // FileURLToLocalPath
        assertEquals(new File(out, "My Dir/a.txt").getAbsolutePath(), project.getProperty("local.path"));

        // UserResourceAccessCondition
        assertEquals("true", project.getProperty("log.rw"));
        assertEquals("false", project.getProperty("missing.r"));

        // FileReadableSelector
        assertEquals("notes.txt,server.log", project.getProperty("readable.list"));
        assertTrue(new File(out, "copy/server.log").isFile());
    }

    @Test
    public void tailGivesWholeLinesLongerThanItsWindow() throws Exception {
        StringBuilder log = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            // Each line carries 120 x characters, yet the expected result is still the last two
            // lines whole.
            log.append("line ").append(i).append(" ").append(new String(new char[120]).replace('\0', 'x')).append('\n');
        }
        String[] lines = log.toString().split("\n");
        // No newline is expected after the last line, although the input ends with one.
        assertEquals(lines[3] + "\n" + lines[4], lastTwoLines("long.log", log.toString()));
    }

    @Test
    public void tailOfOnlyBlankLinesIsEmpty() throws Exception {
        // Three empty lines yield an empty property rather than newlines.
        assertEquals("", lastTwoLines("blank.log", "\n\n\n"));
    }

    /** Runs the tail task for two lines over a file holding the given text. */
    private String lastTwoLines(String fileName, String text) throws Exception {
        File file = folder.newFile(fileName);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        Project project = new Project();
        project.init();
        Tail tail = new Tail();
        tail.setProject(project);
        // setProject and init come before the setters, in the same order Ant uses for a task
        // declared in a build file.
        tail.init();
        tail.setInput(file.getAbsolutePath());
        tail.setNumlines(2);
        tail.setOutputproperty("tail.lines");
        tail.execute();
        return project.getProperty("tail.lines");
    }

    @Test
    public void fileUrlKeepsPlusAndStrayPercentOfItsPath() throws Exception {
        Project project = new Project();
        project.init();
        FileURLToLocalPath task = new FileURLToLocalPath();
        task.setProject(project);
        task.init();
        task.setOutputproperty("local.path");
        // A literal plus must stay a plus rather than become a space, while %20 decodes to a
        // space.
        task.setFileURL("file:/tmp/a+b%20c.txt");
        task.execute();
        assertEquals(new File("/tmp/a+b c.txt").getAbsolutePath(), project.getProperty("local.path"));
        // A percent sign not followed by two hex digits is kept as it is.
        task.setFileURL("file:/tmp/a%20100%.txt");
        task.execute();
        assertEquals(new File("/tmp/a 100%.txt").getAbsolutePath(), project.getProperty("local.path"));
    }
}
