/*
 * JUnit 3 test case for XmlConfig. Before each test, setUp builds a fresh task with verbose on and
 * failOnError off, attached to a new Project. JUnit 3 runs only public methods whose names start
 * with "test", so testXmlConfig is the only one that runs. The NOtest methods each add one inner
 * element and execute against docs/web.xml.
 */
package com.teldera.test;

import com.teldera.anttask.Delete;
import com.teldera.anttask.IXmlConfigMessages;
import com.teldera.anttask.Insert;
import com.teldera.anttask.Read;
import com.teldera.anttask.Update;
import com.teldera.anttask.XmlConfig;

import java.io.File;

import junit.framework.TestCase;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

public class TestXmlConfig extends TestCase {

	private XmlConfig xconf;

	private Project project;

	public TestXmlConfig(String name) {
		super(name);
	}

	/**
	 * Sets one update that finds a servlet-name element by its own text and sets that text to
	 * "deve".
	 */
	public void NOtestUpdate() {

		setInputOutputXml();

		Update update = new Update();
		update.setPath("//servlet[servlet-name='SecurityServlet']/servlet-name");
		update.setValue("deve");

		xconf.getInnerElements().add(update);

		xconf.execute();
	}

	/**
	 * Turns failOnError on, then runs three cases in order on the same task: no input file, a
	 * missing file, and a real file.
	 */
	public void testXmlConfig() {
		xconf.setFailOnError(true);
		try {
			xconf.execute();
		} catch (BuildException be) {
			// The first run has no input file set, so its message must equal the shared constant
			// for that case.
			assertEquals(IXmlConfigMessages.INPUT_XML_NOT_PROVIDED_MSG, be.getMessage());
		}

		xconf.setIn(new File("docs/non-existent-file.xml"));
		try {
			xconf.execute();
		} catch (BuildException be) {
			// Every JVM's file-not-found message names the file.
			assertTrue(be.getMessage().indexOf("non-existent-file.xml") > 1);
		}
		
		// The last case expects no error: any BuildException fails the test with its message.
		xconf.setIn(new File("docs/web.xml"));
		try {
			xconf.execute();
		} catch (BuildException be) {
			fail(be.getMessage());
		}
	}

	public void NOtestRead() {
		setInputOutputXml();

		String property = "deli";
		Read r = new Read();
		r.setPath("//sm/id");
		r.setProperty(property);

		xconf.getInnerElements().add(r);
		xconf.execute();

		// Prints the value read into the user property instead of asserting on it.
		System.out.println("Property " + property + ": " + project.getUserProperty(property));
	}

	public void NOtestDelete() {
		setInputOutputXml();

		Delete d = new Delete();
		d.setPath("//sm/tad/tbd/@port");

		xconf.getInnerElements().add(d);
		xconf.execute();
	}

	public void NOtestInsert() {
		setInputOutputXml();

		Insert i = new Insert();
		i.setPath("//sm/tad/tbd");
		i.setName("newelement");
		i.setValue("3306");
		i.setType("element");

		xconf.getInnerElements().add(i);
		xconf.execute();
	}

	protected void setUp() throws Exception {
		super.setUp();
		xconf = new XmlConfig();
		xconf.setVerbose(true);
		xconf.setFailOnError(false);
		project = new Project();
		xconf.setProject(project);
	}

	/**
	 * Both paths are relative to the directory the tests run in.
	 */
	private void setInputOutputXml() {
		xconf.setIn(new File("docs/web.xml"));
		xconf.setOut(new File("target/web_updated.xml"));
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

}
