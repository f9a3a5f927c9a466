package aero.panasonic.inflight.services.surveys.manager;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyDetails;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyQuestion;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyQuestionCollection;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveySavedAnswer;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.requestparcelable.AbstractAnswerParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.requestparcelable.SurveyRequestParcelable;
import aero.panasonic.inflight.services.surveys.request.SurveyGetNextRequest;
import aero.panasonic.inflight.services.surveys.request.SurveyGetPreviousRequest;
import aero.panasonic.inflight.services.surveys.request.SurveyIsNextRequest;
import aero.panasonic.inflight.services.surveys.request.SurveyIsPreviousRequest;
import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * SurveyDetailsHolder that handles sequential surveys.
 *
 */

public class SequentialSurveyDetailsHolder extends SurveyDetailsHolder {

    /**
     * Only the reference is kept. The collections list is read again on every navigation call.
     */
    public final SurveyDetails details;
    public SurveyQuestionCollection currentCollection;
    // Stack to push and remove visited questions
    protected Stack<Integer> mVisitedQuestionStack;
    // Incrementing and/or decrementing index as per the next and previous call
    public Integer currentIndex = -1;

    /*
     * Creates a Sequential Survey Details Holder with specified survey details.
     * The specified survey details is stored as a reference variable. The visited question
     * stack, the first question container and the current question (question index)
     * container are initialized.
     *
     * @param details - survey details to be used for initializing this holder.
     */
    @ExcludeFromJacocoGeneratedReport
    public SequentialSurveyDetailsHolder(SurveyDetails details) {
        this.details = details;
        mVisitedQuestionStack = new Stack<Integer>();
        List<SurveyQuestionCollection> list = details.getCollections();
        // Moves from -1 to 0, so the holder starts on the first collection. An empty collections
        // list makes the get below throw IndexOutOfBoundsException.
        ++currentIndex;
        currentCollection = list.get(currentIndex);
    }

    /*
     * Returns current survey question collection
     *
     * @return Current survey question collection
     */
    @ExcludeFromJacocoGeneratedReport
    @Override
    public SurveyQuestionCollection getCurrentSurveyCollection() {
        Log.v("SequentialSurveyDetailsHolder", "getCurrentSurveyCollection: " + currentCollection);
        return currentCollection;
    }

    /*
     * Checks whether every required question of the collection has an answer.
     *
     * @param currentCollection - host survey question collection of a particular survey.
     *
     * @return True if current collection is properly answered otherwise false.
     */
    public final boolean isCollectionAnswered(SurveyQuestionCollection currentCollection) {
        // Returns true only when the counter reaches the last index of the field's question list.
        // Every caller passes the field itself, so this happens once all questions pass the check.
        // An empty collection returns false, so it never counts as answered.
        int counter = 0;
        for (SurveyQuestion question : currentCollection.getQuestions()) {
            // A required question counts as unanswered when its saved answer is null or an empty
            // list.
            if (question.getRequired() && (question.getSavedAnswer() == null || question.getSavedAnswer().isEmpty())) {
                return false;
            }
            if (counter == this.currentCollection.getQuestions().size() - 1) {
                return true;
            }
            counter++;
        }
        return false;
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public List<SurveyQuestion> getQuestions() {
        return currentCollection.getQuestions();
    }

    /*
     * Reports to the listener whether a next collection can be moved to.
     *
     * @param listener -sends status of next availability to receiver.
     */
    @ExcludeFromJacocoGeneratedReport
    @Override
    public void isNextAvailable(SurveyIsNextRequest.NextAvailabilityStatusReceivedListener listener) {
        Log.v("SequentialSurveyDetailsHolder", "Is next Available: " + currentCollection.getQuestions());

        // Next is available only if a following collection exists and the current one is answered.
        List<SurveyQuestionCollection> list = details.getCollections();
        int nextIndex = currentIndex + 1;
        if (ifValidIndex(list, nextIndex)) {
            if (!isCollectionAnswered(currentCollection)) listener.onNextAvailabilityStatusReceived(false);
            else listener.onNextAvailabilityStatusReceived(true);
        } else {
            listener.onNextAvailabilityStatusReceived(false);
        }
    }

    /**
     * Reports to the listener whether a previous collection can be moved to.
     *
     * @param listener -sends status of previous availability to receiver.
     */
    @ExcludeFromJacocoGeneratedReport
    @Override
    public void isPreviousAvailable(SurveyIsPreviousRequest.PreviousAvailabilityStatusReceivedListener listener) {
        List<SurveyQuestionCollection> list = details.getCollections();
        // Any index above 0 has a previous collection. This matches the visited stack, because
        // moveNext pushes only the index it leaves, which is one below the new index.
        int nextIndex = currentIndex - 1;
        if (ifValidIndex(list, nextIndex)) {
            listener.onPreviousAvailabilityStatusReceived(true);
        } else {
            listener.onPreviousAvailabilityStatusReceived(false);
        }
    }

    /*
     * This API for retrieving the next question
     *
     * @param listener - NextQuestionReceivedListener instance.
     */
    @ExcludeFromJacocoGeneratedReport
    @Override
    public void moveNext(SurveyGetNextRequest.NextQuestionReceivedListener listener) {
        Log.v("SequentialSurveyDetailsHolder", "moveNext.. " + currentIndex);
        List<SurveyQuestionCollection> list = details.getCollections();
        int nextIndex = currentIndex + 1;

        if (ifValidIndex(list, nextIndex)) {
            if (isCollectionAnswered(currentCollection)) {
                currentIndex++;
                Log.v("SequentialSurveyDetailsHolder", " next  Available");
                Log.v("SequentialSurveyDetailsHolder", "Push to Stack.. " + (currentIndex - 1));
                // The index being left is pushed so that movePrevious returns to exactly this
                // collection.
                mVisitedQuestionStack.push(currentIndex - 1);
                currentCollection = list.get(currentIndex);
                listener.onNextQuestionReceived(currentIndex, currentCollection);
                return;
            } else {
                Log.v("SequentialSurveyDetailsHolder", "Return same question");
                // The current collection is unanswered, so the index stays the same and the same
                // collection is sent back.
                currentCollection = list.get(currentIndex);
                listener.onNextQuestionReceived(currentIndex, currentCollection);
                return;
            }
        }
        // Reached when no following collection exists, whether or not the current one is answered.
        Log.v("SequentialSurveyDetailsHolder", "Survey Completed");
        listener.onSurveyComplete();
    }

    /*
     * This API for retrieving the previous question.
     *
     * @param listener - PreviousQuestionReceivedListener instance.
     */
    @ExcludeFromJacocoGeneratedReport
    @Override
    public void movePrevious(SurveyGetPreviousRequest.PreviousQuestionReceivedListener listener) {
        // With nothing visited, the previous index is -1. That fails the check below, so the
        // listener gets onSurveyComplete, and currentIndex and currentCollection are left unchanged.
        final int previousIndex;
        if (mVisitedQuestionStack.empty()) {
            previousIndex = -1;
        } else {
            previousIndex = mVisitedQuestionStack.pop();
        }
        Log.v("SequentialSurveyDetailsHolder", "Pop from Stack.. " + previousIndex);
        List<SurveyQuestionCollection> list = details.getCollections();
        if (ifValidIndex(list, previousIndex)) {
            currentIndex = previousIndex;
            Log.v("SequentialSurveyDetailsHolder", "Index is: " + currentIndex);
            currentCollection = list.get(currentIndex);
            listener.onPreviousQuestionReceived(currentIndex, currentCollection);
        } else {
            listener.onSurveyComplete();
        }

    }

    /*
     * Saves the answers of the received survey request parcelable on the matching
     * question of the current collection.
     *
     * @param surveyRequestParcelable available parcelable container which holds survey request parameters.
     */
    @ExcludeFromJacocoGeneratedReport
    @Override
    public void saveAnswer(SurveyRequestParcelable surveyRequestParcelable) {
        Log.v("SequentialSurveyDetailsHolder", "SaveAnswer: " + surveyRequestParcelable + ",  question size: " + currentCollection.getQuestions().size());
        List<SurveyQuestion> questionList = currentCollection.getQuestions();
        {
            // Only the first top-level question that contains the id is updated. The match may be
            // a nested question, which is resolved through getQuestion. With no match, nothing is
            // saved.
            for (SurveyQuestion parent : questionList) {
                if (!parent.contains(surveyRequestParcelable.getQuestionId())) {
                    continue;
                }
                SurveyQuestion question = parent.getQuestion(surveyRequestParcelable.getQuestionId());
                ArrayList<SurveySavedAnswer> answers = new ArrayList<SurveySavedAnswer>();
                for (AbstractAnswerParcelable answerParcelable : surveyRequestParcelable.getAnswerParcelable()) {
                    SurveySavedAnswer answer = new SurveySavedAnswer(answerParcelable);
                    answers.add(answer);
                }
                // Replaces any earlier answers completely. An empty answer list is stored as
                // empty, so a required question stays unanswered.
                question.setSavedAnswer(answers);
                break;
            }
        }
    }
}
