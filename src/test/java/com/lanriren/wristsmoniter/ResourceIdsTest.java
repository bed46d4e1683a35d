package com.lanriren.wristsmoniter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The build's check that every resource aapt packaged has the id that R.java (the compiled R) gives it. */
public class ResourceIdsTest {

	@Test
	public void everyPackagedResourceHasTheIdOfRJava() throws Exception {
		String aapt = new String(Files.readAllBytes(Paths.get("target/aapt-gen/com/lanriren/wristsmoniter/R.java")),
				StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("class (\\w+) \\{|int (\\w+)=(0x[0-9a-f]+);").matcher(aapt);
		String type = null;
		int checked = 0;
		while (m.find()) {
			if (m.group(1) != null) {
				type = m.group(1);
				continue;
			}
			int expected = Class.forName("com.lanriren.wristsmoniter.R$" + type).getField(m.group(2)).getInt(null);
			assertEquals("R." + type + "." + m.group(2), expected, Integer.decode(m.group(3)).intValue());
			checked++;
		}
		assertTrue(checked > 0);
	}
}
