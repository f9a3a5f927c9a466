/*
 * Guards against repeated screen starts with one synchronized flag that is read and replaced in a
 * single step.
 */
package jp.co.norvolin.dom.mediaplayer.common;

public class MultipleStartupPreventer {
	private boolean isFocused = true;
	// 直列で多重起動されたかのチェックフラグ(startActivity後に呼ぶ)
	/**
	 * startActivity連発による複数起動を防ぐために使う
	 */
	public boolean preventMultipleStartup(){
		// Returns true only for the first call after re-enabling; later calls return false until
		// focus returns or setToEnable runs.
		return setSyncActivityFocused(false);
	}
	// 排他制御用のフラグを更新し、更新前の値を返す
	private synchronized boolean setSyncActivityFocused(boolean isFocused){
		boolean oldIsFocused = this.isFocused;
		this.isFocused = isFocused;
		return  oldIsFocused;
	}
	/** 直列で多重起動されたかのチェックをリセット(画面復帰時に呼ぶ) */
	public void onWindowFocusChanged(boolean hasFocus) {
		this.setSyncActivityFocused(hasFocus);
	}
	
	public void setToEnable() {
		this.setSyncActivityFocused(true);
	}
	
	/** 遷移可能か判定する */
	public boolean isEnabled() {
		return setSyncActivityFocused(isFocused);
	}
	
}
