/*
 * Shows a grid of sound buttons built from datos, plays each one on tap through a single
 * SoundPool, and runs a banner and an interstitial ad. A long press opens a menu to share a sound
 * or make it the ringtone, notification or alarm sound. onCreate fills datos first, then queues
 * every sound in CargarAudios and blocks for up to three seconds, then attaches AdaptadorBotones,
 * so each cell reads idsAudios at the same position as datos. The menu actions copy the raw sound
 * to the cache with SaveCache; for the three tone roles they then move that copy into a public
 * folder and register it in MediaStore.
 */
package com.ixtevik.loquendo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MainActivity extends Activity {

	/**
	 * Shared with every MyListener built in getView, and released in onDestroy.
	 */
	SoundPool soundPool;
	GridView gridView;
	/**
	 * The array order sets the grid order: for a position p in the grid, datos[p] and idsAudios[p]
	 * name the same sound.
	 */
	private BotonLoquendo[] datos;
	/**
	 * SoundPool ids, one per entry of datos. The field is null until CargarAudios runs, and each
	 * entry stays 0 until its load has been queued.
	 */
	private int[] idsAudios;

	private AdView adView;
	InterstitialAd interstitial;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		adView = (AdView) this.findViewById(R.id.adView);
		// Requests made from the emulator or from the listed test device receive test ads.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)       // Emulador
				.addTestDevice("TEST_DEVICE_ID")   // Mi dispositivo de pruebas
				.build();

		adView.loadAd(adRequest);

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		AdRequest adRequest2 = new AdRequest.Builder().build();
		// Loading starts here; the listener that shows the ad is attached further down in
		// onCreate.
		interstitial.loadAd(adRequest2);
		
		// At most one stream plays at a time, on the music stream. Every play uses the same
		// priority, so a new tap stops the sound that is already playing.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

		// Each entry picks its own random image pair, so the button colours change on every
		// onCreate. The label is shown under the button, and the raw id is what gets loaded,
		// shared and copied.
		datos = new BotonLoquendo[] { 
		
			new BotonLoquendo(this, "33", R.raw.a33),
			new BotonLoquendo(this, "ABTV", R.raw.abtv),
			new BotonLoquendo(this, "Agua", R.raw.agua),
			new BotonLoquendo(this, "Ajonesa", R.raw.ajonesa),
			new BotonLoquendo(this, "Albacete", R.raw.albacete),
			new BotonLoquendo(this, "Alcaldesa", R.raw.alcaldesa),
			new BotonLoquendo(this, "Alejo", R.raw.alejo),
			new BotonLoquendo(this, "App", R.raw.app),
			new BotonLoquendo(this, "Ambrosia", R.raw.ambrosia),
			new BotonLoquendo(this, "Anoche", R.raw.anoche),
			new BotonLoquendo(this, "Antoñico", R.raw.antonico),
			new BotonLoquendo(this, "Antonio", R.raw.antonio),
			new BotonLoquendo(this, "Nos la comen", R.raw.aversinosla),
			new BotonLoquendo(this, "Me lié con 2", R.raw.ayermelie),
			new BotonLoquendo(this, "Bifiter", R.raw.bifiter),
			new BotonLoquendo(this, "BMW", R.raw.bmw),
			new BotonLoquendo(this, "Bólido", R.raw.bolido),
			new BotonLoquendo(this, "Cabrones", R.raw.cabrones),
			new BotonLoquendo(this, "Camoiras", R.raw.camoiras),
			new BotonLoquendo(this, "Celebración", R.raw.celebracion),
			new BotonLoquendo(this, "Cerdo", R.raw.cerdo),
			new BotonLoquendo(this, "Changó", R.raw.chango),
			new BotonLoquendo(this, "China", R.raw.china),
			new BotonLoquendo(this, "Chufa", R.raw.chufa),
			new BotonLoquendo(this, "CoolGirl", R.raw.coolgirl),
			new BotonLoquendo(this, "Crematorio", R.raw.crematorio),
			new BotonLoquendo(this, "Cuerpo", R.raw.cuerpo),
			new BotonLoquendo(this, "Dejao Tirao", R.raw.dejaotirao),
			new BotonLoquendo(this, "Descomer", R.raw.descomer),
			new BotonLoquendo(this, "Donde Fueres", R.raw.fueres),
			new BotonLoquendo(this, "DVD", R.raw.dvd),
			new BotonLoquendo(this, "Enrique", R.raw.enrique),
			new BotonLoquendo(this, "Factor 1000", R.raw.factor1000),
			new BotonLoquendo(this, "Fea", R.raw.fea),
			new BotonLoquendo(this, "Gafarroa", R.raw.gafarroa),
			new BotonLoquendo(this, "Gafas de Pasta", R.raw.gafasdepasta),
			new BotonLoquendo(this, "HDP.", R.raw.hdppunto),
			new BotonLoquendo(this, "Hijos de Puta", R.raw.hijosdeputa),
			new BotonLoquendo(this, "Informáticos", R.raw.informaticos),
			new BotonLoquendo(this, "Gogó", R.raw.gogo),
			new BotonLoquendo(this, "Gordo", R.raw.jajajaelgordo),
			new BotonLoquendo(this, "Grecas", R.raw.grecas),
			new BotonLoquendo(this, "Kaótica Ana", R.raw.kaoticana),
			new BotonLoquendo(this, "Larios", R.raw.larios),
			new BotonLoquendo(this, "Manipulas", R.raw.manipulador),
			new BotonLoquendo(this, "Me Gusta", R.raw.megusta),
			new BotonLoquendo(this, "Moderno", R.raw.moderno),
			new BotonLoquendo(this, "Morena", R.raw.morena),
			new BotonLoquendo(this, "Moruno", R.raw.moruno),
			new BotonLoquendo(this, "Nada", R.raw.nada),
			new BotonLoquendo(this, "Noche", R.raw.noche),
			new BotonLoquendo(this, "Noche Verde", R.raw.nocheverde),
			new BotonLoquendo(this, "No Podemos Ir", R.raw.nopodemos),
			new BotonLoquendo(this, "No Se Que", R.raw.noseque),
			new BotonLoquendo(this, "Only You", R.raw.onlyyou),
			new BotonLoquendo(this, "Paleto", R.raw.paleto),
			new BotonLoquendo(this, "Paticas", R.raw.paticas),
			new BotonLoquendo(this, "Película", R.raw.pelicula),
			new BotonLoquendo(this, "Pestana", R.raw.pestana),
			new BotonLoquendo(this, "Pinza", R.raw.pinza),
			new BotonLoquendo(this, "Piticli", R.raw.piticli),
			new BotonLoquendo(this, "Popi", R.raw.popi),
			new BotonLoquendo(this, "Porro", R.raw.porro),	
			new BotonLoquendo(this, "Pozuelo", R.raw.pozuelo),
			new BotonLoquendo(this, "Protocolo", R.raw.protocolo),
			new BotonLoquendo(this, "Que Giro", R.raw.giro),
			new BotonLoquendo(this, "Que Moreno", R.raw.quemoreno),
			new BotonLoquendo(this, "Quijote", R.raw.quijote),
			new BotonLoquendo(this, "Rubio", R.raw.rubio),
			new BotonLoquendo(this, "Sabes", R.raw.sabes),
			new BotonLoquendo(this, "Santa Pola", R.raw.santapola),
			new BotonLoquendo(this, "Shigarro", R.raw.sigarro),
			new BotonLoquendo(this, "Soltarro", R.raw.soltarro),
			new BotonLoquendo(this, "Tanoche", R.raw.tanoche),
			new BotonLoquendo(this, "Telescopio", R.raw.telescopio),
			new BotonLoquendo(this, "Tocino", R.raw.tocino),
			new BotonLoquendo(this, "Toma Toma", R.raw.tomatoma),
			new BotonLoquendo(this, "Tonto", R.raw.tonto),
			new BotonLoquendo(this, "Trinkintrera", R.raw.trinquintrera),
			new BotonLoquendo(this, "Truco", R.raw.truco),
			new BotonLoquendo(this, "Verdes", R.raw.verdes),
			new BotonLoquendo(this, "Wii", R.raw.wii),
			new BotonLoquendo(this, "Work it Out", R.raw.workitout)


		
		};
		
		// execute runs doInBackground off the UI thread; the string argument is not used.
		AsyncTask<String, Integer, Boolean> carga = new CargarAudios().execute("");
		
		try {
			// Blocks the UI thread for up to 3000 ms so the ids can be in place before the grid is
			// built. On a timeout or any failure it only prints the trace and carries on, and
			// cells built too early take id 0 until onPostExecute redraws them.
			carga.get(3000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		}
		
		gridView = (GridView) findViewById(R.id.gridView1);
		AdaptadorBotones adaptador = new AdaptadorBotones(this);
		// The adapter reads datos, idsAudios and soundPool straight from this activity.
		gridView.setAdapter(adaptador);
		
		// A long press on a cell then raises onCreateContextMenu with that cell's position.
		this.registerForContextMenu(gridView);
		
		// Shows the interstitial as soon as its load completes.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				displayInterstitial();
			}
		});
		
		
	}
	
	/**
	 * If the ad has not loaded, nothing is shown and nothing here tries again.
	 */
	public void displayInterstitial() {
		// Show the ad if it's ready
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
	
	/**
	 * Copies a raw resource into the app's external cache as "<entry name>.mp3", overwriting any
	 * earlier copy, and returns that file's path; for R.raw.agua the file is agua.mp3 in that
	 * folder. Any exception is printed and the empty string is returned, which the callers treat
	 * as failure.
	 */
	private String SaveCache(int id_resource) {
		String path = "";
		try {
			//Codigo Para descargar Archivo de mp3 desde RAW
			InputStream is = getResources().openRawResource(id_resource);
			
			File cacheDir = getExternalCacheDir();

			File downloadingMediaFile = new File(cacheDir, getResources().getResourceEntryName(id_resource) + ".mp3");
			
	    	// Copies 256 bytes per pass and writes only the numread bytes actually read.
	    	byte buf[]=new byte[256];
			FileOutputStream out = new FileOutputStream(downloadingMediaFile);
		    do
		    {
		       int numread = is.read(buf,0,256);
		       // A value of -1 marks the end of the raw stream; a read of 0 also stops the copy.
		       if (numread == -1 || numread == 0)
		           break;
		       out.write(buf,0,numread);
  		    } while (true);
		       
		    is.close();
		    out.close();
		    // Set only after both streams close, so an exception at any earlier step leaves path
		    // empty.
		    path = downloadingMediaFile.getPath();
		    
		} catch (Exception ex) {
			ex.printStackTrace();
		}
			
		return path;
	}
	
 	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// For a GridView the menu info is an AdapterContextMenuInfo, and its position indexes
		// datos.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		menu.setHeaderTitle(datos[info.position].getNombre());
		// The items of R.menu.main are handled in onContextItemSelected.
		getMenuInflater().inflate(R.menu.main, menu);

	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// The menu info carries the long-pressed cell's position, which every case uses to pick
		// its sound.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		
		Intent shareIntent;
		
		switch (item.getItemId()) {
		
		case R.id.bot_enviar:

			shareIntent = new Intent();
			// The cached copy is sent as a file:// stream; nothing is sent when it could not be made.
			String path = SaveCache(datos[info.position].getAudio());
			if (path.length() == 0)
				return true;

			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType("audio/mp3");
			shareIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(path)));
			// The chooser lets the user pick which app receives the file.
			startActivity(Intent.createChooser(shareIntent, "Enviar"));

			return true;

		// Copies the sound, moves it into the public Ringtones folder (made if missing) under its
		// resource entry name and, once it is there, registers it in MediaStore and makes it the
		// default ringtone.
		case R.id.bot_llamada:

			// An empty path from SaveCache gives a File with nothing to rename, so this case ends
			// at the renameTo check with nothing registered.
			File copia = new File(SaveCache(datos[info.position].getAudio()));

			// For a sound whose entry name is agua, this is agua.mp3 inside the Ringtones folder
			// of external storage.
			File destino = new File(Environment.getExternalStorageDirectory() + "/"
					+ Environment.DIRECTORY_RINGTONES + "/"+ getResources().getResourceEntryName(datos[info.position].getAudio()) + ".mp3");

			// mkdirs does nothing when the folder already exists.
			destino.getParentFile().mkdirs();
			// renameTo moves the cache copy. If it fails, the item is still reported as handled,
			// but nothing is registered or changed.
			if (!copia.renameTo(destino))
				return true;

			ContentValues values = new ContentValues();
			// Marks the file as a ringtone only, with its current size and the app name as artist.
			values.put(MediaStore.MediaColumns.DATA, destino.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, destino.getName());
			values.put(MediaStore.MediaColumns.SIZE, destino.length());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			values.put(MediaStore.Audio.AudioColumns.ARTIST, getApplicationContext().getString(R.string.app_name));
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

			// Picks the MediaStore audio table that covers this path.
			Uri muri = MediaStore.Audio.Media.getContentUriForPath(destino
					.getAbsolutePath());

			// Removes any row that already holds this path, so choosing the same sound again
			// replaces its row instead of adding another. The path is quoted directly into the
			// where clause.
			getApplicationContext().getContentResolver().delete(
					muri,
					MediaStore.MediaColumns.DATA + "=\""
							+ destino.getAbsolutePath() + "\"", null);

			// The uri of the new row becomes the system's default ringtone.
			Uri newUri = getApplicationContext().getContentResolver().insert(
					muri, values);
			RingtoneManager.setActualDefaultRingtoneUri(
					getApplicationContext(), RingtoneManager.TYPE_RINGTONE,
					newUri);

			return true;

		// Follows the same steps as the ringtone case, with the Notifications folder, the
		// IS_NOTIFICATION flag and the default notification sound.
		case R.id.bot_notificacion:

			File copia2 = new File(SaveCache(datos[info.position].getAudio()));

			File destino2 = new File(Environment.getExternalStorageDirectory() + "/"
					+ Environment.DIRECTORY_NOTIFICATIONS + "/"+ getResources().getResourceEntryName(datos[info.position].getAudio()) + ".mp3");

			destino2.getParentFile().mkdirs();
			if (!copia2.renameTo(destino2))
				return true;

			// Set the flag in the database to mark this as a notification
			ContentValues values2 = new ContentValues();
			values2.put(MediaStore.MediaColumns.DATA, destino2.getAbsolutePath());
			values2.put(MediaStore.MediaColumns.TITLE, destino2.getName());
			values2.put(MediaStore.MediaColumns.SIZE, destino2.length());
			values2.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			values2.put(MediaStore.Audio.AudioColumns.ARTIST,getApplicationContext().getString(R.string.app_name));
			values2.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
			values2.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
			values2.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
			values2.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

			Uri muri2 = MediaStore.Audio.Media.getContentUriForPath(destino2
					.getAbsolutePath());

			// Drops an earlier row for this path before the insert, as in the ringtone case.
			getApplicationContext().getContentResolver().delete(muri2,
					MediaStore.MediaColumns.DATA + "=\""+ destino2.getAbsolutePath() + "\"", null);

			// Insert it into the database
			Uri newUri2 = getApplicationContext().getContentResolver().insert(muri2, values2);
			RingtoneManager.setActualDefaultRingtoneUri(
					getApplicationContext(),
					RingtoneManager.TYPE_NOTIFICATION, newUri2);

			return true;

		// Follows the same steps again, with the Alarms folder, the IS_ALARM flag and the default
		// alarm sound.
		case R.id.bot_alarma:

			File copia3 = new File(SaveCache(datos[info.position].getAudio()));

			File destino3 = new File(Environment.getExternalStorageDirectory() + "/"
					+ Environment.DIRECTORY_ALARMS + "/"+ getResources().getResourceEntryName(datos[info.position].getAudio()) + ".mp3");

			destino3.getParentFile().mkdirs();
			if (!copia3.renameTo(destino3))
				return true;

			// Set the flag in the database to mark this as an alarm
			ContentValues values3 = new ContentValues();
			values3.put(MediaStore.MediaColumns.DATA, destino3.getAbsolutePath());
			values3.put(MediaStore.MediaColumns.TITLE, destino3.getName());
			values3.put(MediaStore.MediaColumns.SIZE, destino3.length());
			values3.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			values3.put(MediaStore.Audio.AudioColumns.ARTIST, getApplicationContext().getString(R.string.app_name));
			values3.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
			values3.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
			values3.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
			values3.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

			Uri muri3 = MediaStore.Audio.Media.getContentUriForPath(destino3
					.getAbsolutePath());

			// Drops an earlier row for this path before the insert, as in the other two cases.
			getApplicationContext().getContentResolver().delete(muri3,
					MediaStore.MediaColumns.DATA + "=\""+ destino3.getAbsolutePath() + "\"", null);

			Uri newUri3 = getApplicationContext().getContentResolver().insert(muri3, values3);
			RingtoneManager.setActualDefaultRingtoneUri(
					getApplicationContext(), RingtoneManager.TYPE_ALARM,
					newUri3);

			return true;

		
		}

		// Items without a case here go to the default handling.
		return super.onContextItemSelected(item);
	}

	@Override
	public void onPause() {
		// The banner is paused before the activity pauses and resumed after it resumes.
		adView.pause();
		super.onPause();
	}

	/** Called when returning to the activity */
	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}

	/** Called before the activity is destroyed */
	@Override
	public void onDestroy() {
		// Releases the banner and the loaded sounds before the activity is torn down.
		adView.destroy();
		// Frees every loaded sound. Any listener still holding this pool can no longer play after
		// this.
		soundPool.release();
		super.onDestroy();
	}
	
	// Carga Audios en el SoundPool
	private class CargarAudios extends AsyncTask<String, Integer, Boolean>
	{
		/**
		 * Asks soundPool to load each raw sound and stores the returned id at the same index as in
		 * datos. The array is assigned before it is filled, so a cell built in the meantime may
		 * read 0 for its position.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			
			idsAudios = new int[datos.length];
			
			for (int x=0; x<datos.length; x++)
			{
				// load only queues the sound, and the returned id is kept whether or not decoding
				// has finished.
				idsAudios[x] = soundPool.load(getApplicationContext(), datos[x].getAudio(), 0);
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Builds the cells again, so those built before their loads were queued take their ids.
			gridView.invalidateViews();
		}

	} 
	
	/** 
	* Clase para cargar el contenido en el GridView.
	*/
	class AdaptadorBotones extends ArrayAdapter<BotonLoquendo>
	{
		/**
		 * Used only for its layout inflater.
		 */
		Activity	context;
	
		
		/**
		 * Backed by datos, so the grid has one cell per entry.
		 */
		AdaptadorBotones(Activity context)
		{
			super(context, R.layout.boton_element, datos);
			this.context = context;
		}
	
		
		/**
		 * Inflates a new cell on every call and ignores convertView, so each cell gets listeners
		 * bound to its own position and the id current at that moment.
		 */
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater = context.getLayoutInflater();
			// Inflated with no parent, so the layout's root layout params are not applied.
			View item = inflater.inflate(R.layout.boton_element, null);
	
			TextView nombre = (TextView) item.findViewById(R.id.textView1);
			nombre.setText(datos[position].getNombre());
		
	
			ImageButton botoncete = (ImageButton) item.findViewById(R.id.imageButton1);
			// The cell starts on the normal image of its pair.
			botoncete.setImageResource(datos[position].getImagen1());

			// The sound id is copied when the cell is built; a cell built before its load was queued
			// takes 0 and is built again when CargarAudios ends.
			botoncete.setOnClickListener(new MyListener(item,datos[position],idsAudios == null ? 0 : idsAudios[position],soundPool));
		
			// Shows the pressed image while touched, and the normal one again when the touch ends.
			botoncete.setOnTouchListener(new MyTouchListener (item,datos[position]));
		
			botoncete.setOnLongClickListener(null);
			
			return (item);
		}
		
	} // Fin AdaptadorBotones

}
