/*
 * Holds int event ids that callers pass to UmengAnalytics, whose int overloads turn each id into
 * its decimal string before it is reported. Each EVENT_n equals 10000 plus n.
 */
package com.solrovia.commonlib.umeng;

/**
 * 友盟事件id
 */
public class EventIds {

	/**
	 * For example, UmengAnalytics.onEvent(context, EVENT_1) reports the id string "10001".
	 */
	public static final int EVENT_1 = 10001;
	public static final int EVENT_2 = 10002;
	public static final int EVENT_3 = 10003;
	public static final int EVENT_4 = 10004;
	public static final int EVENT_5 = 10005;
	public static final int EVENT_6 = 10006;
	public static final int EVENT_7 = 10007;
	public static final int EVENT_8 = 10008;
	public static final int EVENT_9 = 10009;
	public static final int EVENT_10 = 10010;
	public static final int EVENT_11 = 10011;
	public static final int EVENT_12 = 10012;
	public static final int EVENT_13 = 10013;
	public static final int EVENT_14 = 10014;
	public static final int EVENT_15 = 10015;
	public static final int EVENT_16 = 10016;
	public static final int EVENT_17 = 10017;
	public static final int EVENT_18 = 10018;
	public static final int EVENT_19 = 10019;
	public static final int EVENT_20 = 10020;
	public static final int EVENT_21 = 10021;
	public static final int EVENT_22 = 10022;
	public static final int EVENT_23 = 10023;
	public static final int EVENT_24 = 10024;
	public static final int EVENT_25 = 10025;
	public static final int EVENT_26 = 10026;
	public static final int EVENT_27 = 10027;
	public static final int EVENT_28 = 10028;
	public static final int EVENT_29 = 10029;
	public static final int EVENT_30 = 10030;
	public static final int EVENT_31 = 10031;
	public static final int EVENT_32 = 10032;
	public static final int EVENT_33 = 10033;
	public static final int EVENT_34 = 10034;
	public static final int EVENT_35 = 10035;
	public static final int EVENT_36 = 10036;
	public static final int EVENT_37 = 10037;
	public static final int EVENT_38 = 10038;
	public static final int EVENT_39 = 10039;
	public static final int EVENT_40 = 10040;
	public static final int EVENT_41 = 10041;
	public static final int EVENT_42 = 10042;
	public static final int EVENT_43 = 10043;
	public static final int EVENT_44 = 10044;
	public static final int EVENT_45 = 10045;
	public static final int EVENT_46 = 10046;
	public static final int EVENT_47 = 10047;
	public static final int EVENT_48 = 10048;
	public static final int EVENT_49 = 10049;
	public static final int EVENT_50 = 10050;
	public static final int EVENT_51 = 10051;
	public static final int EVENT_52 = 10052;
	public static final int EVENT_53 = 10053;
	public static final int EVENT_54 = 10054;
	public static final int EVENT_55 = 10055;
	public static final int EVENT_56 = 10056;
	public static final int EVENT_57 = 10057;
	public static final int EVENT_58 = 10058;
	public static final int EVENT_59 = 10059;
	public static final int EVENT_60 = 10060;
	public static final int EVENT_61 = 10061;
	public static final int EVENT_62 = 10062;
	public static final int EVENT_63 = 10063;
	public static final int EVENT_64 = 10064;
	public static final int EVENT_65 = 10065;
	public static final int EVENT_66 = 10066;
	public static final int EVENT_67 = 10067;
	public static final int EVENT_68 = 10068;
	public static final int EVENT_69 = 10069;
	public static final int EVENT_70 = 10070;
	public static final int EVENT_71 = 10071;
	public static final int EVENT_72 = 10072;
	public static final int EVENT_73 = 10073;
	public static final int EVENT_74 = 10074;
	public static final int EVENT_75 = 10075;
	public static final int EVENT_76 = 10076;
	public static final int EVENT_77 = 10077;
	public static final int EVENT_78 = 10078;
	public static final int EVENT_79 = 10079;
	public static final int EVENT_80 = 10080;
	public static final int EVENT_81 = 10081;
	public static final int EVENT_82 = 10082;
	public static final int EVENT_83 = 10083;
	public static final int EVENT_84 = 10084;
	public static final int EVENT_85 = 10085;
	public static final int EVENT_86 = 10086;
	/**
	 * Values jump from 10086 to 10090, and no constant here uses 10087 to 10089.
	 */
	public static final int EVENT_90 = 10090;
	public static final int EVENT_91 = 10091;
	public static final int EVENT_92 = 10092;
	public static final int EVENT_93 = 10093;
	public static final int EVENT_94 = 10094;
	public static final int EVENT_95 = 10095;
	public static final int EVENT_96 = 10096;
	public static final int EVENT_97 = 10097;
	public static final int EVENT_98 = 10098;
	public static final int EVENT_99 = 10099;
	public static final int EVENT_100 = 10100;
	public static final int EVENT_101 = 10101;
	public static final int EVENT_102 = 10102;
	public static final int EVENT_103 = 10103;
	public static final int EVENT_104 = 10104;
	public static final int EVENT_105 = 10105;
	public static final int EVENT_106 = 10106;
	public static final int EVENT_107 = 10107;
	public static final int EVENT_108 = 10108;
	public static final int EVENT_109 = 10109;
	public static final int EVENT_110 = 10110;
	public static final int EVENT_111 = 10111;
	public static final int EVENT_112 = 10112;
	public static final int EVENT_113 = 10113;
	public static final int EVENT_114 = 10114;
	public static final int EVENT_115 = 10115;
	public static final int EVENT_116 = 10116;
	public static final int EVENT_117 = 10117;
	public static final int EVENT_118 = 10118;
	public static final int EVENT_119 = 10119;
	public static final int EVENT_120 = 10120;
	public static final int EVENT_121 = 10121;
	public static final int EVENT_122 = 10122;
	public static final int EVENT_123 = 10123;
	public static final int EVENT_124 = 10124;
	public static final int EVENT_125 = 10125;
	public static final int EVENT_126 = 10126;
	public static final int EVENT_127 = 10127;
	public static final int EVENT_128 = 10128;
	public static final int EVENT_129 = 10129;
	public static final int EVENT_130 = 10130;
	public static final int EVENT_131 = 10131;
	public static final int EVENT_132 = 10132;
	public static final int EVENT_133 = 10133;
	public static final int EVENT_134 = 10134;
	public static final int EVENT_135 = 10135;
	public static final int EVENT_136 = 10136;
	/**
	 * These are compile-time int constants, so Java copies their values into calling classes. A
	 * changed value only takes effect in callers after they are recompiled.
	 */
	public static final int EVENT_137 = 10137;
}
