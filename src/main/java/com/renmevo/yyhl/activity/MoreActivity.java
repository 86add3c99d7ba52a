/*
 * Empty subclass that gives WebActivity a separate activity class of its own.
 */
package com.renmevo.yyhl.activity;

import com.renmevo.yyhl.websdk.WebActivity;

public class MoreActivity extends WebActivity
{
}
