package com.belralix.iq.couple;

import androidx.appcompat.app.AppCompatActivity;

public class ACoupleActivity extends AppCompatActivity {
}
