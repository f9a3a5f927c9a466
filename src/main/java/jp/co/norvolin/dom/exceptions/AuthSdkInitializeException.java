/*
 * Unchecked exception that carries an SdkCommonErrorCodeEnum for getCode, always with a fixed
 * Japanese message saying authentication SDK setup has failed repeatedly and API execution is
 * ending.
 */
package jp.co.norvolin.dom.exceptions;

import jp.co.norvolin.dom.enums.SdkCommonErrorCodeEnum;

public class AuthSdkInitializeException extends RuntimeException
{
	private static final String MESSAGE = "認証 SDK の初期設定に繰り返し失敗しています。API 実行を終了します。";

	private final SdkCommonErrorCodeEnum code;

	public AuthSdkInitializeException(SdkCommonErrorCodeEnum code)
	{
		super(MESSAGE);

		this.code = code;
	}

	public SdkCommonErrorCodeEnum getCode()
	{
		return code;
	}
}
