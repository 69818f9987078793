package com.lanrobex.office.powerpoint.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * A shape outline as drawing commands. Each command starts where the one before it ended, so the
 * path tracks the current point and the start of the current subpath.
 */
public class Path {
	private final List<PathCommand> commands = new ArrayList<PathCommand>();
	double startX;
	double startY;
	double currentX;
	double currentY;

	public final void add(PathCommand command) {
		command.place(this);
		currentX = command.endX;
		currentY = command.endY;
		commands.add(command);
	}

	public final List<PathCommand> getCommands() {
		return commands;
	}
}
