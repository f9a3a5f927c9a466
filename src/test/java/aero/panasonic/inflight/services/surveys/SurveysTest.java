/*
 * Checks two survey behaviours. SequentialSurveyDetailsHolder steps through a survey's question
 * collections on movePrevious and moveNext calls, and reports results through their listeners.
 * SurveyDetails, SurveySummary and SurveyQuestionCollection each count as one HashSet entry when
 * sent again with the same id, whatever their other text.
 */
package aero.panasonic.inflight.services.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyDetails;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyQuestionCollection;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveySummary;
import aero.panasonic.inflight.services.surveys.manager.SequentialSurveyDetailsHolder;
import aero.panasonic.inflight.services.surveys.request.SurveyGetNextRequest;
import aero.panasonic.inflight.services.surveys.request.SurveyGetPreviousRequest;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A sequential survey moves between its question collections as the client asks; a survey or a
 * collection sent again with other text is one entry in a hash set, as it is equal by id.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveysTest {

    /**
     * Survey 5 has two collections, cid 1 and cid 2, each holding one required question, qid 10
     * and qid 20.
     */
    private static SurveyDetails survey() throws Exception {
        return new SurveyDetails(new JSONObject("{\"survey_id\":5,\"flow\":\"sequential\",\"collections\":["
                + "{\"cid\":1,\"questions\":[{\"qid\":10,\"required\":true}]},"
                + "{\"cid\":2,\"questions\":[{\"qid\":20,\"required\":true}]}]}"));
    }

    @Test
    public void nextAfterPreviousOnTheFirstCollectionStaysOnIt() throws Exception {
        SurveyDetails details = survey();
        SequentialSurveyDetailsHolder holder = new SequentialSurveyDetailsHolder(details);
        int[] completed = new int[1];
        // Nothing comes before the first collection, so movePrevious reports onSurveyComplete
        // instead of a previous collection.
        holder.movePrevious(new SurveyGetPreviousRequest.PreviousQuestionReceivedListener() {
            @Override
            public void onPreviousQuestionReceived(Integer parentId, SurveyQuestionCollection collection) {
            }

            @Override
            public void onSurveyComplete() {
                completed[0]++;
            }

            @Override
            public void onError(int errorCode) {
            }
        });
        SurveyQuestionCollection[] shown = new SurveyQuestionCollection[1];
        // The first collection's required question is still unanswered, so next gives it again.
        holder.moveNext(new SurveyGetNextRequest.NextQuestionReceivedListener() {
            @Override
            public void onNextQuestionReceived(int index, SurveyQuestionCollection collection) {
                shown[0] = collection;
            }

            @Override
            public void onSurveyComplete() {
            }

            @Override
            public void onError(int errorCode) {
            }
        });

        // The completion was reported exactly once, and next returned the first collection object
        // itself, not a copy.
        assertEquals(1, completed[0]);
        assertSame(details.getCollections().get(0), shown[0]);
    }

    @Test
    public void aSurveySentAgainWithAnotherDescriptionIsOneSetEntry() throws Exception {
        Set<SurveyDetails> surveys = new HashSet<>();
        // Both objects have survey_id 5 and differ only in short_description. One set entry means
        // equality and hash code depend on the id alone.
        surveys.add(new SurveyDetails(new JSONObject("{\"survey_id\":5,\"short_description\":\"Meals\"}")));
        surveys.add(new SurveyDetails(new JSONObject("{\"survey_id\":5,\"short_description\":\"Our meals\"}")));
        assertEquals(1, surveys.size());

        Set<SurveySummary> summaries = new HashSet<>();
        // SurveySummary follows the same rule as SurveyDetails.
        summaries.add(new SurveySummary(new JSONObject("{\"survey_id\":5,\"short_description\":\"Meals\"}")));
        summaries.add(new SurveySummary(new JSONObject("{\"survey_id\":5,\"short_description\":\"Our meals\"}")));
        assertEquals(1, summaries.size());
    }

    @Test
    public void aCollectionSentAgainWithOtherQuestionsIsOneSetEntry() throws Exception {
        Set<SurveyQuestionCollection> collections = new HashSet<>();
        // Same cid 1 but a different question, qid 10 against qid 11; one entry means collections
        // compare by cid only.
        collections.add(new SurveyQuestionCollection(new JSONObject("{\"cid\":1,\"questions\":[{\"qid\":10}]}")));
        collections.add(new SurveyQuestionCollection(new JSONObject("{\"cid\":1,\"questions\":[{\"qid\":11}]}")));
        assertEquals(1, collections.size());
    }
}
