package com.jalrerex.jodistaff.ui;

/**
 * The members' verification report, opened from the members home menu. It is the same page of
 * verified and unverified profiles that MemberReportWebActivity opens, so it is that screen.
 */
public class ProfilesVerificationReport extends TotalVerifiedAndUnverifiedProfile {
}
