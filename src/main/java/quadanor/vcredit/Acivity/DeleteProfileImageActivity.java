/*
 * Has no screen of its own: it returns RESULT_OK with "remove_image" set to true and finishes at
 * once, so it can act as the "remove image" entry in an image chooser.
 */
package quadanor.vcredit.Acivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DeleteProfileImageActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("remove_image", true);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
