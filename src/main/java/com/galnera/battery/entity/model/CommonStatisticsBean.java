/*
 * Holds eight string fields of a statistics record and renders them as one line: a fixed 692
 * prefix followed by the fields in order, separated by double pipes. Each shorter constructor
 * delegates to the eight-argument one, filling omitted fields with empty strings and an omitted
 * operation result with "1".
 */
package com.galnera.battery.entity.model;

public class CommonStatisticsBean {

	protected String mStatisticsObject;
	protected String mOperationCode;
	protected String mOperationResult;
	protected String mEntry;
	protected String mTab;
	protected String mLocation;
	protected String mAssociationObject;
	protected String mRemarks;

	public CommonStatisticsBean(String operationCode) {
		this("", operationCode, "1", "", "", "", "", "");
	}

	/**
	 * The int entry becomes its decimal text, so 3 gives "3".
	 */
	public CommonStatisticsBean(String operationCode, int entry) {
		this("", operationCode, "1", String.valueOf(entry), "", "", "", "");
	}

	public CommonStatisticsBean(String statisticsObject, String operationCode,
			int entry) {
		this(statisticsObject, operationCode, "1", String.valueOf(entry), "",
				"", "", "");
	}

	public CommonStatisticsBean(String statisticsObject, String operationCode) {
		this(statisticsObject, operationCode, "1", "", "", "", "", "");
	}

	/**
	 * Three strings bind here as operation code, result and tab, while two strings plus an int go
	 * to the object, code and entry form.
	 */
	public CommonStatisticsBean(String operationCode, String operationResult,
			String tab) {
		this("", operationCode, operationResult, "", tab, "", "", "");
	}

	public CommonStatisticsBean(String statisticsObject, String operationCode,
                                String operationResult, String entry, String tab) {
		this(statisticsObject, operationCode, operationResult, entry, tab, "",
				"", "");
	}

	/**
	 * Arguments are stored as given; a null is not replaced and prints as "null".
	 */
	public CommonStatisticsBean(String statisticsObject, String operationCode,
                                String operationResult, String entry, String tab, String location,
                                String associationObject, String remarks) {
		mStatisticsObject = statisticsObject;
		mOperationCode = operationCode;
		mOperationResult = operationResult;
		mEntry = entry;
		mTab = tab;
		mLocation = location;
		mAssociationObject = associationObject;
		mRemarks = remarks;
	}

	@Override
	public String toString() {
		// Empty fields leave adjacent separators: new CommonStatisticsBean("c1") renders as
		// 692||||c1||1||||||||||, with ten pipes after the result.
		return "692||" + mStatisticsObject + "||" + mOperationCode + "||"
				+ mOperationResult + "||" + mEntry + "||" + mTab + "||"
				+ mLocation + "||" + mAssociationObject + "||" + mRemarks;
	}
}
