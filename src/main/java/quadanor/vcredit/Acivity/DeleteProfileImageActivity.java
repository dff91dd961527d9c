package quadanor.vcredit.Acivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import b.b.k.l_2;

public class DeleteProfileImageActivity extends l_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Returns OK with only the "remove_image" flag and no data URI.
        Intent data = new Intent();
        data.putExtra("remove_image", true);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
