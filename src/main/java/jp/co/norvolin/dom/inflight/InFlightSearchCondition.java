/*
 * Parcelable search condition that can make an editor, say whether it may change, filter an
 * InFlight source into results and name media types needing refresh.
 */
package jp.co.norvolin.dom.inflight;

import android.os.Parcelable;

import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.vos.MediaInfoVo;

public interface InFlightSearchCondition extends Parcelable {

    InFlightSearchConditionEditor createSearchConditionEditor();

    boolean canChangeCondition();

    InFlightSearchResult filter(InFlight inFlight);

    MediaInfoVo.MediaTypeEnum[] needRefreshMediaTypes(InFlight inFlight);
}
