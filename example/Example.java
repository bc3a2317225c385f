/*
 * Signs in, prints closing prices two ways, then signs out.
 */
import static Ths.JDIBridge.*;

public class Example {

	public static void main(String[] args) {
		// System.load requires an absolute path, which is resolved here from the working
		// directory.
		System.load(new java.io.File("stubs/libJDIBridge.so").getAbsolutePath());
		THS_iFinDLogin("user", "password");
		System.out.println(THS_HistoryQuotes("300033.SZ,600000.SH", "close", "", "2026-12-09", "2026-12-10"));
		THS_BasicData("300033.SZ", "close", "2026-12-10", System.out::println);
		THS_iFinDLogout();
	}
}
