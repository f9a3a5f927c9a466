/*
 * Runnable that acts on a JalLoginTemplateActivity by taskType: type 0 runs execSubThreadProcess
 * with both flags true, and any other value finishes the activity.
 */
package jal.login.tasks;

import jp.co.norvolin.jalloginapp.activity.JalLoginTemplateActivity;

public final class ActivityTask implements Runnable
{
    public final int taskType;
    public final JalLoginTemplateActivity activity;

    public ActivityTask(JalLoginTemplateActivity activity, int taskType)
    {
        this.taskType = taskType;
        this.activity = activity;
    }

    @Override
    public void run()
    {
        switch (taskType)
        {
            case 0:
                activity.execSubThreadProcess(true, true);
                break;
            default:
                activity.finish();
                break;
        }
    }
}
