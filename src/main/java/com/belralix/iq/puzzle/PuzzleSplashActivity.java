package com.belralix.iq.puzzle;

import androidx.appcompat.app.AppCompatActivity;

public class PuzzleSplashActivity extends AppCompatActivity {
}
