/*
 * Holds one survey question with its answer options, nested sub questions and, optionally, the
 * answers a user saved for it. Questions are built from JSON recursively or from a Parcel. Each
 * instance keeps an id lookup covering itself and its direct sub questions, which contains and
 * getQuestion answer from. toJson produces the full structure including saved answers. toPostJson
 * instead replaces the answer options with the saved answers, formatted for the question type.
 * Saved answers are set only through setSavedAnswer and are not part of the parcel.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data;

import aero.panasonic.inflight.services.ifedataservice.aidl.ParcelableCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulate required data for a question for the service client.
 */
public class SurveyQuestion implements Parcelable {

	private static final String TAG = "SurveyQuestion";
	
	/**
	 * Android rebuilds a Parcelable through its static CREATOR; this one is delegated to the
	 * shared ParcelableCreator.
	 */
	public static final Creator<SurveyQuestion> CREATOR = new ParcelableCreator(23);

	private static final String QUESTION_ID = "qid";
	private static final String QUESTION_TEXT = "question_text";
	private static final String QUESTION_TYPE = "question_type";
	private static final String IS_REQUIRED = "required";
	private static final String SUB_QUESTIONS = "sub_questions";
	private static final String ANSWERS = "answers";
	private static final String SAVED_ANSWER = "saved_answer";
	
    private boolean isRequired;
    private Integer questionId;
    private List<SurveyAnswer> answers;
    private String questionText;
    private String questionType;
    private ArrayList<SurveyQuestion> subQuestions;
    /**
     * This stays null until setSavedAnswer is called; toJson and toPostJson treat null as no saved
     * answers.
     */
    private List<SurveySavedAnswer> mSavedAnswer;
    
    // Maps question IDs to this question and its sub questions
    private HashMap<Integer, SurveyQuestion> mQuestionAggregate; 
	
	public SurveyQuestion(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * Given null, this throws. A missing or non-numeric qid becomes -1, a missing required flag
	 * becomes false, and missing text or type becomes an empty string.
	 */
	public SurveyQuestion(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			throw new JSONException("null json object");
		}
		
		final JSONArray answersJsonArray;
		final JSONArray subQuestionsJsonArray;
		
		// The lookup map must exist before sub questions are parsed, since addSubQuestions
		// registers each one in it.
		mQuestionAggregate = new HashMap<Integer, SurveyQuestion>();
		setId(jsonObject.optInt(QUESTION_ID, -1));
		setText(jsonObject.optString(QUESTION_TEXT, ""));
		setType(jsonObject.optString(QUESTION_TYPE, ""));
		setRequired(jsonObject.optBoolean(IS_REQUIRED, false));

		// Set question's answers
		setAnswers(new ArrayList<SurveyAnswer>());
	    if ((answersJsonArray = jsonObject.optJSONArray(ANSWERS)) != null) {
	    	final int answersJsonArrayLength = answersJsonArray.length();
	    	for (int answerIndex = 0; answerIndex < answersJsonArrayLength; answerIndex++) {
	    		addAnswer(new SurveyAnswer(answersJsonArray.getJSONObject(answerIndex)));
	    	}
	    }
		
	    setSubQuestions(new ArrayList<SurveyQuestion>());
	    if ((subQuestionsJsonArray = jsonObject.optJSONArray(SUB_QUESTIONS)) != null) {
	    	final int subQuestionsJsonArrayLength = subQuestionsJsonArray.length();
	    	for (int questionIndex = 0; questionIndex < subQuestionsJsonArrayLength; questionIndex++) {
	    		// Sub questions are parsed by this same constructor, so deeper levels are built
	    		// too, but each level registers only its own direct children in its map.
	    		addSubQuestions(new SurveyQuestion(subQuestionsJsonArray.getJSONObject(questionIndex)));
	    	}
	    }
	    
	    // This question is registered last, so if a sub question shares its id, the entry maps to
	    // this question. Example: a parent with qid 4 and a sub question with qid 4 leaves key 4
	    // pointing at the parent.
	    mQuestionAggregate.put(questionId, this);
	}

	private void addAnswer(SurveyAnswer answer) {
		this.answers.add(answer);
	}

	private void addSubQuestions(SurveyQuestion subQuestion) {
		this.subQuestions.add(subQuestion);
		// Entries are keyed by the sub question's id, so when two sub questions share an id, only
		// the later one is reachable through the map.
		mQuestionAggregate.put(subQuestion.getId(), subQuestion);
	}

    /**
	 * Determines if the question or sub question IDs contains a certain question.
	 * 
	 * @param questionId
	 * 
	 * @return Boolean
	 */
    public boolean contains(int questionId) {
    	// This covers this question and its direct sub questions only; an id two levels down is
    	// not found.
    	return mQuestionAggregate.containsKey(questionId);
    }
    
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @return the answers
	 */
	public List<SurveyAnswer> getAnswers() {
		return this.answers;
	}

	/**
	 * @return the questionId
	 */
	public Integer getId() {
		return this.questionId;
	}

    /**
	 * Gets a question from a question tree by searching for specific ID
	 * 
	 * @param questionId
	 * 
	 * @return SurveyQuestion
	 */
	public SurveyQuestion getQuestion(int questionId) {
    	// This question is checked first. Otherwise the lookup map resolves direct sub questions,
    	// and any other id returns null.
    	if (this.questionId == questionId) {
    		return this;
    	}
    	
    	if (mQuestionAggregate.containsKey(questionId)) {
    		return mQuestionAggregate.get(questionId);
    	}
    	
    	return null;
	}

	/**
	 * @return the isRequired
	 */
	public boolean getRequired() {
		return this.isRequired;
	}

    public List<SurveySavedAnswer> getSavedAnswer() {
    	return mSavedAnswer;
    }

    /**
	 * @return the subQuestions
	 */
	public List<SurveyQuestion> getSubQuestions() {
		return this.subQuestions;
	}
	
	/**
	 * @return the questionText
	 */
	public String getText() {
		return this.questionText;
	}
	
	/**
	 * @return the questionType
	 */
	public String getType() {
		return this.questionType;
	}

	public void readFromParcel(Parcel in) {
		this.questionId = in.readInt();
		this.questionText = in.readString();
		this.questionType = in.readString();
		// The required flag travels as an int, 1 for true and 0 for false, matching writeToParcel.
		this.isRequired = (in.readInt() == 1);
		this.answers = new ArrayList<SurveyAnswer>();
		this.subQuestions = new ArrayList<SurveyQuestion>();
		in.readList(this.answers, SurveyAnswer.class.getClassLoader());
		in.readList(this.subQuestions, SurveyQuestion.class.getClassLoader());
		// The lookup map is not parcelled, so it is rebuilt from the sub questions just read. This
		// question is put last, as in the JSON constructor.
		mQuestionAggregate = new HashMap<Integer, SurveyQuestion>();
		for (SurveyQuestion subQuestion : this.subQuestions) {
			mQuestionAggregate.put(subQuestion.getId(), subQuestion);
		}
		mQuestionAggregate.put(questionId, this);
	}

	/**
	 * @param answers that belong to the question.
	 */
	public void setAnswers(ArrayList<SurveyAnswer> answers) {
		this.answers = answers;
	}

	public void setId(Integer questionId) {
		this.questionId = questionId;
	}

	public void setRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}

    /**
	 * Sets the saved answers
	 * 
	 * @param savedAnswer 
	 */
    public void setSavedAnswer(List<SurveySavedAnswer> savedAnswer) {
    	mSavedAnswer = savedAnswer;
    }

    /**
	 * Sets sub questions.
	 * 
	 * @param subQuestions 
	 */
    public void setSubQuestions(ArrayList<SurveyQuestion> subQuestions) {
    	this.subQuestions = subQuestions;
    }

	public void setText(String questionText) {
		this.questionText = questionText;
	}

	public void setType(String questionType) {
		this.questionType = questionType;
	}

	/**
	 * Converts current object to JSON
	 * 
	 * @return JSONObject that represents the current object.
	 */
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(QUESTION_ID, questionId);
        obj.put(QUESTION_TEXT, questionText);
        obj.put(QUESTION_TYPE, questionType);
        obj.put(IS_REQUIRED, isRequired);

        // Saved answers go under saved_answer, as an empty array when none are set.
        JSONArray sAnswerArray = new JSONArray();
        if (mSavedAnswer != null) {
        	for (SurveySavedAnswer savedAnswer: mSavedAnswer) {
        		sAnswerArray.put(savedAnswer.toJson());
        	}
        }
		
        obj.put(SurveyQuestion.SAVED_ANSWER, sAnswerArray);

        JSONArray answerArray = new JSONArray();
        for (SurveyAnswer answer: answers) {
        	answerArray.put(answer.toJson());
        }
		
        obj.put(SurveyQuestion.ANSWERS, answerArray);
        
        JSONArray sQuestionArray = new JSONArray();
		for(SurveyQuestion question : subQuestions) {
			sQuestionArray.put(question.toJson());
		}		

		obj.put(SUB_QUESTIONS, sQuestionArray);
        
        return obj;
    }
	
    /**
     * Unlike toJson, this puts the saved answers under the answers key, each converted with this
     * question's type, and leaves out both the answer options and the saved_answer key. Sub
     * questions are still written through toJson.
     */
    public JSONObject toPostJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(QUESTION_ID, questionId);
        obj.put(QUESTION_TEXT, questionText);
        obj.put(QUESTION_TYPE, questionType);
        obj.put(IS_REQUIRED, isRequired);

        JSONArray aArray = new JSONArray();
        if (mSavedAnswer != null) {
        	for (SurveySavedAnswer savedAnswer: mSavedAnswer) {
        		aArray.put(savedAnswer.toPostJson(questionType));
        	}
        }
        obj.put(SurveyQuestion.ANSWERS, aArray);
        
        JSONArray sQuestionArray = new JSONArray();
		for(SurveyQuestion question : subQuestions) {
			sQuestionArray.put(question.toJson());
		}		

		obj.put(SUB_QUESTIONS, sQuestionArray);
        
        return obj;
    }
	
    @Override
    public String toString() {
    	return "QuestionId: " + this.questionId + ", SubQuestions: " + this.subQuestions + ", Saved answers: " + mSavedAnswer;
    }
    
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match readFromParcel: id, text, type, required flag, answers, sub
		// questions. writeInt unboxes questionId, which both constructors set.
		dest.writeInt(this.questionId);
		dest.writeString(this.questionText);
		dest.writeString(this.questionType);
		dest.writeInt((this.isRequired ? 1 : 0));
		dest.writeList(this.answers);
		dest.writeList(this.subQuestions);
	}
}
