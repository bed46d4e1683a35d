/*
 * Standalone main program that defines a version-1 database schema with two tables, HeartRate and
 * Step. Each table has an id, a non-null indexed username, a non-null indexed long time and a
 * non-null int value. It then writes the generated DAO classes into a source folder.
 */
package com.lanriren.wristsmoniter.data;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

import java.io.IOException;

public class DaoGeneratorTool {

	public static void main(String[] args) throws IOException, Exception {

		// The version number and package become part of the generated code.
		Schema schema = new Schema(1, "com.oudemon.sqlite.gen");

		addEntities(schema);

		// The output path is relative, so the program must be run from the project root.
		new DaoGenerator().generateAll(schema, "./src/com/oudemon/sqlite/gen");

	}

	/**
	 * Add target tables.
	 */
	public static void addEntities(Schema schema) {
		Entity heartRate = schema.addEntity("HeartRate");
		heartRate.addIdProperty();
		heartRate.addStringProperty("username").notNull().index();
		heartRate.addLongProperty("time").notNull().index();
		heartRate.addIntProperty("value").notNull();

		Entity step = schema.addEntity("Step");
		step.addIdProperty();
		step.addStringProperty("username").notNull().index();
		step.addLongProperty("time").notNull().index();
		step.addIntProperty("value").notNull();


	}

}
