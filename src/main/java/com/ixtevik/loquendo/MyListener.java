/*
 * Click handler for one grid cell. It holds the cell's button and the SoundPool id fixed when the
 * cell was built, plays that sound once and sets the normal image back.
 */
package com.ixtevik.loquendo;

import android.media.SoundPool;
import android.view.View;
import android.widget.ImageButton;

public class MyListener implements View.OnClickListener {

	private View mView;
	private BotonLoquendo boton;
	private int idAudio;
	private SoundPool soundPool;
	
	public MyListener(View view, BotonLoquendo _boton, int id, SoundPool _soundPool) {
		mView = view;
		boton = _boton;
		idAudio = id;
		soundPool = _soundPool;
	}

	@Override
	public void onClick(View v) {
	
		// Both volumes at 1, priority 1, loop 0 so it plays once, rate 1.
		soundPool.play(idAudio, 1, 1, 1, 0, 1);
		
		// Cambio de imagen una vez pulsado
		ImageButton botoncete = (ImageButton) v.findViewById(R.id.imageButton1);
		botoncete.setImageResource(boton.getImagen1());

	}


}
