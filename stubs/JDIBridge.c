/* Stand-in for the iFinD native library and its server: answers from the table below,
   with Monday to Friday as trading days. */
#define _GNU_SOURCE
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define CALL(type, name, ...) JNIEXPORT type JNICALL Java_Ths_JDIBridge_THS_1##name(JNIEnv *e, jclass c, ##__VA_ARGS__)
#define RANGED(name) CALL(jstring, name, jstring code, jstring indicator, jstring param, jstring from, jstring to, jstring key) \
	{ return query(e, c, code, indicator, from, to, key); }
#define FOUR(name, answer) CALL(jstring, name, jstring first, jstring second, jstring third, jstring fourth) { return answer; }
#define PUT(...) (length += snprintf(out + length, sizeof out - length, __VA_ARGS__))

/* code, indicator, time, value */
static const char *rows[][4] = {
	{"300033.SZ", "close", "2026-12-09", "150.2"},
	{"300033.SZ", "close", "2026-12-10", "152.8"},
	{"600000.SH", "close", "2026-12-09", "10.1"},
	{"300033.SZ", "close", "2026-12-10 09:31", "151.0"},
	{"300033.SZ", "latest", "", "153.1"},
	{"001005010", "block", "", "\"300033.SZ\""},
	{"001005010", "block", "", "\"600000.SH\""},
	{"M001620326", "value", "2026-11-30", "8.5"}};
static int signedIn, calls, length, next;
static char out[1 << 16], pool[8][1024];

static jstring answer(JNIEnv *e) {
	jstring a = (*e)->NewStringUTF(e, out);
	*out = length = 0;
	return a;
}

static const char *str(JNIEnv *e, jstring j) {
	char *b = pool[next++ & 7];
	const char *u = j ? (*e)->GetStringUTFChars(e, j, 0) : 0;
	snprintf(b, sizeof *pool, "%s", u ? u : "");
	if (u)
		(*e)->ReleaseStringUTFChars(e, j, u);
	return b;
}

/* Whether s is in list, split at ',' or ';'. */
static int in(const char *list, const char *s) {
	size_t n = strlen(s);
	for (const char *p = list;; p++)
	{
		if (!strncmp(p, s, n) && strchr(",;", p[n]))
			return 1;
		if (!(p = strpbrk(p, ",;")))
			return 0;
	}
}

/* The rows asked, timed in from..to in the form of from. */
static jstring query(JNIEnv *e, jclass c, jstring codes, jstring indicators, jstring froms, jstring tos, jstring key) {
	const char *code = str(e, codes), *indicator = str(e, indicators), *from = str(e, froms), *to = str(e, tos);
	PUT("{\"errorcode\":%d,\"tables\":[", signedIn - 1);
	for (int i = 0; signedIn && i < sizeof rows / sizeof *rows; i++)
		if (in(code, rows[i][0]) && in(indicator, rows[i][1]) && strlen(rows[i][2]) == strlen(from) && strcmp(rows[i][2], from) >= 0 && strcmp(rows[i][2], to) <= 0)
			PUT(",{\"thscode\":\"%s\",\"time\":\"%s\",\"%s\":%s}" + (out[length - 1] == '['), rows[i][0], rows[i][2], rows[i][1], rows[i][3]);
	PUT("]}");
	calls += signedIn;
	jstring a = answer(e);
	if (key)
		(*e)->CallStaticVoidMethod(e, c, (*e)->GetStaticMethodID(e, c, "InternalCallBack", "(Ljava/lang/String;Ljava/lang/String;)V"), key, a);
	return a;
}

/* The day number of the last date format reads in s, or -1. */
static long day(const char *s, const char *format) {
	struct tm t = {0};
	return strptime(s, format, &t) ? timegm(&t) / 86400 : -1;
}

static int trading(long d) {
	return (d + 4) % 7 % 6 != 0;
}

static void date(long d) {
	char b[11];
	time_t t = d * 86400;
	strftime(b, sizeof b, "%F", gmtime(&t));
	PUT(",%s" + !length, b);
}

static jstring days(JNIEnv *e, jstring range, int list) {
	const char *r = str(e, range);
	int count = 0;
	for (long d = day(r, "startDate:%F"), end = day(r, "startDate:%F,endDate:%F"); d <= end && end != -1 && length < sizeof out - 11; d++)
		if (trading(d) && ++count && list)
			date(d);
	if (!list)
		PUT("%d", count);
	return answer(e);
}

CALL(jint, iFinDLogin, jstring user, jstring password) {
	signedIn = *str(e, user) && *str(e, password);
	calls = 0;
	return signedIn - 1;
}

CALL(jint, iFinDLogout) {
	return signedIn = 0;
}

RANGED(HistoryQuotes)
RANGED(DateSequence)
RANGED(HighFrequencceSequence)
FOUR(BasicData, query(e, c, first, second, third, third, fourth))
FOUR(RealtimeQuotes, query(e, c, first, second, 0, 0, fourth))
FOUR(DataPool, query(e, c, second, first, 0, 0, fourth))
FOUR(DateQuery, days(e, third, 1))
FOUR(DateCount, days(e, second, 0))

CALL(jstring, EDBDataQuery, jstring code, jstring from, jstring to) {
	return query(e, c, code, (*e)->NewStringUTF(e, "value"), from, to, 0);
}

CALL(jstring, DataStatistics) {
	PUT("%d", calls);
	return answer(e);
}

CALL(jstring, GetErrorInfo, jint code) {
	return (*e)->NewStringUTF(e, code == -1 ? "not signed in" : "unknown error");
}

CALL(jstring, DataOffset, jstring code, jstring from, jstring offset) {
	long d = day(str(e, from), "date:%F"), n = atol(str(e, offset));
	for (long step = n < 0 ? -1 : 1; n; n -= trading(d) * step)
		d += step;
	date(d);
	return answer(e);
}
