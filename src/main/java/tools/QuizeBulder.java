package tools;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

public class QuizeBulder {

    Activity activity;


    public QuizeBulder(Activity activity){
        this.activity = activity;
    }

    /**
     * Looks the layout up by ID in the activity. A count of zero or less adds nothing.
     */
    public  void buld(int mainLinearLayoutID, int numQuesions){
        RelativeLayout relativeLayout = (RelativeLayout) activity.findViewById(mainLinearLayoutID);
        View view = (View)relativeLayout.getRootView();

        for(int i=0;i<numQuesions;i++){
            relativeLayout.addView(view);
        }
    }
}
