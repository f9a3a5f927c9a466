/*
 * Parsed reply of the QR-code call: an error list and a data block holding the barcode string.
 * trimOrException copies and validates the reply, and getBarcodeData and getResultCode then read
 * that copy.
 */
package jp.co.norvolin.dom.apis;

import com.google.gson.annotations.SerializedName;

import jp.co.norvolin.dom.enums.ApiDomRmQrErrorCodeEnum;
import jp.co.norvolin.dom.tasks.JsonEntity;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.Validatable;
import jp.co.norvolin.dom.utils.Validatables;

import org.apache.commons.lang3.StringUtils;

public class ApiDomRmQrEntity extends JsonEntity<ApiDomRmQrEntity> implements Validatable {

    @SerializedName("errors")
    public final ResultCode[] errors;
    @SerializedName("data")
    public final Data data;

    private ApiDomRmQrEntity(final ApiDomRmQrEntity src) {
        this.errors = Trimmables.trim(src.errors);
        // data is taken over by reference, without its trimToNull, so the barcode string is
        // returned exactly as parsed.
        this.data = src.data;
    }

    @Override
    public ApiDomRmQrEntity trimOrException() throws Exception {
        final ApiDomRmQrEntity dst = new ApiDomRmQrEntity(this);
        Validatables.validate(dst);
        return dst;
    }

    @Override
    public void validate() throws Exception {
        // The validate methods of ResultCode and Data check nothing, so only the delegation itself
        // runs here.
        Validatables.validate(errors);
        Validatables.validate(data);
    }

    /**
     * Androidネイティブで生成すべきバーコード(QRコード)のデータ
     */
    public String getBarcodeData() {
        // Returns null when the reply had no data block.
        return (data != null) ? data.barcode : null;
    }

    public ApiDomRmQrErrorCodeEnum getResultCode() {
        // Only the first error's code is looked up, and later errors are ignored. For example,
        // errors [A, B] map A, while no errors give NORMAL.
        return !Util.isEmpty(errors) ? ApiDomRmQrErrorCodeEnum.findByApiValue(errors[0].code) : ApiDomRmQrErrorCodeEnum.NORMAL;
    }


    public static class ResultCode implements Validatable, Trimmable<ResultCode> {

        @SerializedName("code")
        public final String code;
        @SerializedName("title")
        public final String title;

        /**
         * Trims both strings; a null stays null.
         */
        private ResultCode(final ResultCode src) {
            this.code = StringUtils.trim(src.code);
            this.title = StringUtils.trim(src.title);
        }

        @Override
        public ResultCode trimToNull() {
            return new ResultCode(this);
        }

        @Override
        public void validate() throws Exception {
        }

    }

    public static class Data implements Validatable, Trimmable<Data> {

        @SerializedName("mobileBarcode")
        private final String barcode;

        private Data(final Data src) {
            this.barcode = StringUtils.trim(src.barcode);
        }

        @Override
        public Data trimToNull() {
            return new Data(this);
        }

        @Override
        public void validate() throws Exception {
        }

    }

}
