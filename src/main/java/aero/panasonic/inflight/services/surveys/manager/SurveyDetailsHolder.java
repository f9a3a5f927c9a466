package aero.panasonic.inflight.services.surveys.manager;

import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyDetails;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyQuestion;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyQuestionCollection;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.requestparcelable.SurveyRequestParcelable;
import aero.panasonic.inflight.services.surveys.request.SurveyGetNextRequest;
import aero.panasonic.inflight.services.surveys.request.SurveyGetPreviousRequest;
import aero.panasonic.inflight.services.surveys.request.SurveyIsNextRequest;
import aero.panasonic.inflight.services.surveys.request.SurveyIsPreviousRequest;

import java.util.List;

/**
 * Base abstract class for storing the details of a survey.
 * Derived classes should implement the abstract methods based on the type of the survey.
 *
 */

public abstract class SurveyDetailsHolder {

    /**
     * Constructs an instance of {@link SurveyDetailsHolder}.
     *
     * @param details container for the survey details.
     * @return reference to {@link SequentialSurveyDetailsHolder}, if the type of survey is <i>sequential</i>,
     * otherwise null.
     */
    public static SurveyDetailsHolder getSurvey(SurveyDetails details) {
        // The flow is compared to SEQUENTIAL ignoring case. Any other flow returns null, so
        // callers must check for null. A null flow throws NullPointerException.
        if (details.getFlow().equalsIgnoreCase(SurveyManager.SEQUENTIAL)) {
            return new SequentialSurveyDetailsHolder(details);
        }
        return null;
    }

    /**
     * Gets the survey question collection that is selected.
     *
     * @return {@link SurveyQuestionCollection}
     */
    public abstract SurveyQuestionCollection getCurrentSurveyCollection();

    /**
     * Gets the survey question list that is selected.
     *
     * @return list of questions
     */
    public abstract List<SurveyQuestion> getQuestions();

    /**
     * Successfully notifies to the app if there is an available next question.
     */
    abstract public void isNextAvailable(SurveyIsNextRequest.NextAvailabilityStatusReceivedListener listener);

    /**
     * Successfully notifies to the app if there is an available previous question.
     */
    public abstract void isPreviousAvailable(SurveyIsPreviousRequest.PreviousAvailabilityStatusReceivedListener listener);

    /**
     * Moves to the next question available in the flow and notifies the app with it.
     */
    abstract public void moveNext(SurveyGetNextRequest.NextQuestionReceivedListener listener);

    /**
     * Moves to the previous question available in the stack and notifies the app with it
     */
    public abstract void movePrevious(SurveyGetPreviousRequest.PreviousQuestionReceivedListener listener);

    /**
     * Saves all the answers selected by user for the corresponding questions.
     *
     * @param surveyRequestParcelable - SurveyRequestParcelable instance.
     */
    public abstract void saveAnswer(SurveyRequestParcelable surveyRequestParcelable);

    /*
     * Ensures given index is within bounds or array index to avoid array out of bound exception.
     *
     * @param list input list to check the index against.
     *
     * @param index index to be checked for next and previous
     *
     * @return true if index is within the limits.
     */
    public boolean ifValidIndex(List list, int index) {
        // Accepts indices from 0 up to size minus one. For a list of 3, the indices 0, 1 and 2
        // pass, while -1 and 3 fail. Navigation checks this before each list.get, so an
        // out-of-range move becomes false or survey completion instead of an exception.
        return index >= 0 && index < list.size();
    }

}
