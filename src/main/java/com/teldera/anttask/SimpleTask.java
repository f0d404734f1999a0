/*
 * Ant task whose execute does nothing when the build runs it.
 */
package com.teldera.anttask;

import org.apache.tools.ant.Task;

public class SimpleTask extends Task {
	
	public void execute() {
	}
}
