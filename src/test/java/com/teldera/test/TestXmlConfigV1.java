/*
 * JUnit 3 test case whose setUp attaches a fresh XmlConfig to a new Project before each test. Its
 * single test method has an empty body.
 */
package com.teldera.test;

import com.teldera.anttask.XmlConfig;

import junit.framework.TestCase;

import org.apache.tools.ant.Project;

public class TestXmlConfigV1 extends TestCase {

	private XmlConfig xmlConfig;
	private Project project;

	public TestXmlConfigV1(String name) {
		super(name);
	}

	public void testXmlConfig() {
	}

	protected void setUp() throws Exception {
		super.setUp();
		xmlConfig = new XmlConfig();
		project = new Project();
		xmlConfig.setProject(project);
	}

}
