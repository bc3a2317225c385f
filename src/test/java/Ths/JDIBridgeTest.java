/*
 * Checks the bridge's query calls against expected answers, signing in before each test. The
 * library is loaded once, when the class initialises, and most checks match fragments of the
 * returned text rather than whole answers.
 */
package Ths;

import static Ths.JDIBridge.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class JDIBridgeTest {

	static
	{
		System.load(new java.io.File("stubs/libJDIBridge.so").getAbsolutePath());
	}

	@Before
	public void signIn() {
		assertEquals(0, THS_iFinDLogin("user", "password"));
	}

	/**
	 * Passes when part occurs anywhere in answer; a null answer throws instead.
	 */
	private static void has(String answer, String part) {
		assertTrue(answer.contains(part));
	}

	@Test
	public void signOutAndRefusedSignIn() {
		assertEquals(0, THS_iFinDLogout());
		// After logout, a query is expected to report -1 with an empty tables list.
		has(THS_RealtimeQuotes("300033.SZ", "latest", ""), "-1,\"tables\":[]");
		has(THS_GetErrorInfo(THS_iFinDLogin("user", "")), "not signed in");
	}

	@Test
	public void dataCallsAndCallBack() {
		has(THS_HistoryQuotes("300033.SZ,600000.SH", "close", "", "2026-12-09", "2026-12-09"), "150.2},{\"thscode\":\"600000.SH\"");
		has(THS_BasicData("300033.SZ", "close", "2026-12-10"), "152.8}]");
		has(THS_DateSequence("300033.SZ", "open;close", "", "2026-12-10", "2026-12-31"), "152.8}]");
		has(THS_HighFrequencceSequence("300033.SZ", "close", "", "2026-12-10 09:30", "2026-12-10 10:00"), "151.0}]");
		has(THS_RealtimeQuotes("300033.SZ", "latest", ""), "153.1}]");
		has(THS_DataPool("block", "001005010", ""), "\"300033.SZ\"},");
		has(THS_EDBDataQuery("M001620326", "2026-11-01", "2026-11-30"), "8.5}]");
		String[] returned = new String[1];
		// The one-element array lets the lambda store the callback's text, since captured locals
		// must be effectively final.
		THS_BasicData("300033.SZ", "close", "2026-12-10", DataContent -> returned[0] = DataContent);
		has(returned[0], "152.8}]");
		assertEquals("8", THS_DataStatistics());
	}

	@Test
	public void calendar() {
		String range = "startDate:2026-12-04,endDate:2026-12-07";
		assertEquals("2026-12-04,2026-12-07", THS_DateQuery("SSE", "", range, ""));
		// Counts two days for the range, matching the two dates listed above.
		assertEquals("2", THS_DateCount("SSE", range, "", ""));
		assertEquals("2026-12-04", THS_DataOffset("SSE", "date:2026-12-07", "-1"));
	}
}
