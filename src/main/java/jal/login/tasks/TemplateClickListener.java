/*
 * Click listener whose kind selects the action. Kinds 0, 1 and 2 all pass the string argument to
 * onClickLink on the activity in target. Any other kind treats target as a LoginFragment and
 * argument as a ConstraintLayout. It hides that layout and clears the fragment's viewPasskeyPickup
 * flag.
 */
package jal.login.tasks;

import app.http.LoginFragment;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import jp.co.norvolin.jalloginapp.activity.JalLoginTemplateActivity;

public final class TemplateClickListener implements View.OnClickListener
{
    public final int kind;
    public final Object target, argument;

    public TemplateClickListener(int kind, Object target, Object argument)
    {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    public void onClick(View view)
    {
        switch(kind)
        {
            case 0:
                JalLoginTemplateActivity myThis = (JalLoginTemplateActivity) target;
                String name = (String) argument;
                myThis.onClickLink(name);
                // Returning here keeps link clicks out of the code below, whose casts would fail
                // with an activity as target.
                return;
            case 1:
                JalLoginTemplateActivity myThis1 = (JalLoginTemplateActivity) target;
                String name1 = (String) argument;
                myThis1.onClickLink(name1);
                return;
            case 2:
                JalLoginTemplateActivity myThis2 = (JalLoginTemplateActivity) target;
                String name2 = (String) argument;
                myThis2.onClickLink(name2);
                return;
            default:
        }
        // Reached only for kinds other than 0, 1 and 2.
        LoginFragment fragment = (LoginFragment) target;
        ConstraintLayout load_ly = (ConstraintLayout) argument;
        // GONE: the layout takes no space, not just becomes invisible.
        load_ly.setVisibility(View.GONE);
        fragment.viewPasskeyPickup = false;
    }
}
