package zendenex.karmous.quran.islamicdesing.arabicfony;

import androidx.appcompat.app.AppCompatActivity;

public class NewStudioActivity extends AppCompatActivity {
}
