package com.lanronix.pruebas;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Sombras que dejan correr el codigo real de Android en las pestañas y los grupos de
 * actividades (robolectric.properties las registra).
 */
@SuppressWarnings("deprecation")
public class Sombras {

	/** LocalActivityManager pregunta por el sandbox de SDK, que aqui no tiene contexto de sistema */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class SdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/** getParent() devuelve el padre real de una actividad embebida en un grupo */
	@Implements(Activity.class)
	public static class Actividad extends ShadowActivity {
		@RealObject
		private Activity real;

		@Implementation
		@Override
		protected Activity getParent() {
			return ReflectionHelpers.getField(real, "mParent");
		}
	}

	@Implements(ActivityGroup.class)
	public static class GrupoActividades extends Actividad {
	}

	@Implements(TabActivity.class)
	public static class ActividadPestanas extends Actividad {
	}

	@Implements(TabHost.class)
	public static class Pestanas extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Pestana {
	}
}
