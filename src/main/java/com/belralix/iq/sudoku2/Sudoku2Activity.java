package com.belralix.iq.sudoku2;

import androidx.appcompat.app.AppCompatActivity;

public class Sudoku2Activity extends AppCompatActivity {
}
