package com.ixtevik.loquendo;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

public class MyTouchListener implements View.OnTouchListener {

	private View mView;
	private BotonLoquendo boton;

	public MyTouchListener(View view, BotonLoquendo _boton) {
		mView = view;
		boton = _boton;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		ImageButton botoncete = (ImageButton) v.findViewById(R.id.imageButton1);
		// The pressed image while the finger is down, the normal one once it lifts or the touch
		// is cancelled, so a press that ends in no click does not leave it pressed.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
			botoncete.setImageResource(boton.getImagen1());
		else
			botoncete.setImageResource(boton.getImagen2());

		// Returning false leaves the event unconsumed, so the button's click and long-click
		// handling still run.
		return false;
	}


}
