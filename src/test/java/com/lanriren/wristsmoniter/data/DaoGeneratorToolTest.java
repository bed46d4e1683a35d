/*
 * Runs DaoGeneratorTool.addEntities on an empty schema and generates the greenDAO sources into a
 * temporary folder. It then reads back the entity and DAO files of HeartRate and Step.
 */
package com.lanriren.wristsmoniter.data;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Schema;

/** The schema that addEntities builds generates HeartRate and Step with their columns and DAOs. */
public class DaoGeneratorToolTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void generatesHeartRateAndStepWithTheirDaos() throws Exception {
		Schema schema = new Schema(1, "com.oudemon.sqlite.gen");
		DaoGeneratorTool.addEntities(schema);
		new DaoGenerator().generateAll(schema, tmp.getRoot().getPath());
		// The generator writes under folders made from the schema's package, so
		// com.oudemon.sqlite.gen becomes com/oudemon/sqlite/gen.
		File gen = new File(tmp.getRoot(), "com/oudemon/sqlite/gen");
		for (String name : new String[] { "HeartRate", "Step" }) {
			String entity = new String(Files.readAllBytes(new File(gen, name + ".java").toPath()), "UTF-8");
			String dao = new String(Files.readAllBytes(new File(gen, name + "Dao.java").toPath()), "UTF-8");
			assertTrue(entity.contains("private String username;") && entity.contains("private long time;")
					&& entity.contains("private int value;"));
			// DAO column names appear upper-case and quoted, so USERNAME, TIME and VALUE show that
			// all three properties were mapped.
			assertTrue(dao.contains("\"USERNAME\"") && dao.contains("\"TIME\"") && dao.contains("\"VALUE\""));
		}
	}
}
