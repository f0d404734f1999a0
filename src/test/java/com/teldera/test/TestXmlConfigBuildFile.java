package com.teldera.test;

import org.apache.tools.ant.BuildFileTest;

public class TestXmlConfigBuildFile extends BuildFileTest {

	/**
	 * Holds no tests; it only passes the test name to BuildFileTest.
	 */
	public TestXmlConfigBuildFile(String name) {
		super(name);
	}
}
