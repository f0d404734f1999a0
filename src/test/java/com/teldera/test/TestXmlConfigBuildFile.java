/*
 * Runs targets of an Ant build file through BuildFileTest and checks what each one left behind:
 * XML files under target/test, project properties, the build log, or the BuildException it threw.
 * setUp configures the project from the test resource before every test, so each test starts from
 * a freshly loaded build. written reads an output file back as UTF-8 text, and the string
 * assertions pass that text as their message so a failure shows what was written.
 */
package com.teldera.test;

import com.teldera.anttask.IXmlConfigMessages;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.tools.ant.BuildFileTest;

public class TestXmlConfigBuildFile extends BuildFileTest {

	/**
	 * Passes the test name to BuildFileTest.
	 */
	public TestXmlConfigBuildFile(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		configureProject("src/test/resources/xmlconfig-test.xml");
	}

	/**
	 * Resolves the name against target/test; if a target did not write the file, the read throws
	 * IOException and the test errors instead of failing an assertion.
	 */
	private String written(String name) throws IOException {
		return new String(Files.readAllBytes(new File("target/test", name).toPath()), "UTF-8");
	}

	public void testUpdate() throws IOException {
		executeTarget("update");
		String xml = written("update.xml");
		assertTrue(xml, xml.contains("<display-name>Renamed</display-name>"));
		assertTrue(xml, xml.contains("<web-app version=\"3.0\">"));
		xml = written("ids-out.xml");
		assertTrue(xml, xml.contains("<b id=\"2\">x</b>") && xml.contains("<b>2</b>"));
	}

	public void testInsert() throws IOException {
		executeTarget("insert");
		String xml = written("insert.xml");
		assertTrue(xml, xml.contains("<cookie-name>SID</cookie-name>"));
		assertTrue(xml, xml.contains("<servlet id=\"sec\">"));
	}

	public void testInsertBranch() throws IOException {
		executeTarget("insertbranch");
		String xml = written("insertbranch.xml");
		String pattern = "<url-pattern>/secure/*</url-pattern>";
		// indexOf is below lastIndexOf only when the pattern occurs at least twice; if it is
		// absent, both return -1 and the check fails.
		assertTrue(xml, xml.indexOf(pattern) < xml.lastIndexOf(pattern));
		assertTrue(xml, xml.contains("<tracking-mode>COOKIE</tracking-mode>"));
	}

	public void testRead() {
		executeTarget("read");
		assertPropertyEquals("timeout", "30");
		assertPropertyEquals("version", "2.4");
	}

	public void testDelete() throws IOException {
		executeTarget("delete");
		String xml = written("delete.xml");
		assertFalse(xml, xml.contains("servlet-mapping"));
		assertTrue(xml, xml.contains("<web-app>"));
	}

	public void testNamespaces() throws IOException {
		executeTarget("namespaces");
		String xml = written("ns-out.xml");
		assertTrue(xml, xml.contains("<b>x</b>"));
		assertTrue(xml, xml.contains("<p:c>y</p:c>"));
	}

	/**
	 * The options target is expected to overwrite in.xml in place, write no file for a path that
	 * matches nothing, and log its finalizing step.
	 */
	public void testNoOutOverwritesInAndNoMatchWritesNothing() throws IOException {
		executeTarget("options");
		assertTrue(written("in.xml").contains("<display-name>Overwritten</display-name>"));
		assertFalse(new File("target/test/unmatched.xml").exists());
		assertLogContaining("Finalizing...");
		// Confirms the shared sample docs/web.xml still holds its original display name, so other
		// tests reading it are unaffected.
		assertTrue(new String(Files.readAllBytes(new File("docs/web.xml").toPath()), "UTF-8")
				.contains("<display-name>Sample application</display-name>"));
	}

	public void testXmlConfigV1Update() throws IOException {
		executeTarget("v1");
		String xml = written("v1.xml");
		assertTrue(xml, xml.contains("<display-name>V1</display-name>"));
		assertTrue(xml, xml.contains("<web-app version=\"2.5\">"));
		assertFalse(new File("target/test/v1-unmatched.xml").exists());
		xml = written("v1-ids.xml");
		assertTrue(xml, xml.contains("<a><b id=\"1\">y</b><b>2</b></a>"));
	}

	public void testSimpleTaskRuns() {
		executeTarget("simple");
		// An empty log string shows that the simple target wrote no log output at all.
		assertEquals("", getLog());
	}

	public void testFailOnError() {
		executeTarget("failonerror-false");
		assertPropertyEquals("went.on", "true");
		// The third argument only has to appear somewhere in the exception message, here the name
		// of the missing input file.
		expectBuildExceptionContaining("failonerror-true", "failOnError is true", "missing.xml");
	}

	public void testErrorMessages() {
		expectBuildExceptionContaining("no-path", "no path", "<xmlconfig> <update> 'path' is a required attribute.");
		expectBuildExceptionContaining("no-value", "no value", "<xmlconfig> <update> 'value' is a required attribute.");
		expectBuildExceptionContaining("no-name", "no name", "<xmlconfig> <insert> 'name' is a required attribute.");
		expectBuildExceptionContaining("no-property", "no property", "<xmlconfig> <read> 'property' is a required attribute.");
		expectSpecificBuildException("no-branch-source", "no branch source", IXmlConfigMessages.BRANCH_INPUT_XML_NOT_PROVIDED_MSG);
		expectSpecificBuildException("no-srcpath", "no srcPath", IXmlConfigMessages.BRANCH_INPUT_PATH_NOT_PROVIDED_MSG);
	}
}
