package com.taldania.student.alipay;

/**
 * 解析支付宝客户端返回的结果 resultStatus={…};memo={…};result={…}
 */
public final class AlipayResult {

	private String resultStatus;
	private String result;

	public AlipayResult(String strRet) {
		resultStatus = getValue(strRet, "resultStatus");
		result = getValue(strRet, "result");
	}

	private static String getValue(String strRet, String key) {
		String prefix = key + "={";
		int start = strRet.indexOf(prefix);
		if (start < 0)
			return null;
		start += prefix.length();
		int end = strRet.indexOf("};", start);
		if (end < 0)
			end = strRet.lastIndexOf("}");
		return end < start ? null : strRet.substring(start, end);
	}

	/**
	 * 结果校验: 没有 resultStatus, 或支付成功(9000)的结果不带 success="true", 校验失败, 返回1
	 */
	public int getStatus() {
		if (resultStatus == null)
			return 1;
		if ("9000".equals(resultStatus)
				&& (result == null || !result.contains("success=\"true\"")))
			return 1;
		return 0;
	}
}
