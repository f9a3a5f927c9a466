package aero.panasonic.inflight.services.ifeservice.aidl.surveys;

import aero.panasonic.inflight.services.ifeservice.aidl.surveys.ISurveyEventCallback;

interface ISurveysEventService {
    void registerSurveyEventController(int eventId, ISurveyEventCallback cb);
    void unregisterSurveyEventController(int eventId);
    void subscribeSurveyEvent(int eventId, ISurveyEventCallback cb);
    void unsubscribeSurveyEvent(int eventId, ISurveyEventCallback cb);
}
