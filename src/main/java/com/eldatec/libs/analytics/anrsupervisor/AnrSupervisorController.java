package com.eldatec.libs.analytics.anrsupervisor;

import android.content.Context;

import com.eldatec.libs.analytics.AnalyticsManager;
import com.eldatec.libs.core.Logger;
import com.eldatec.libs.remoteconfig.RemoteConfig;
import com.eldatec.libs.remoteconfig.UpdateListener;

import java.security.InvalidParameterException;

/**
 * Clase que recoge un breve stacktrace del Thread de la UI para realizar
 * un evento y enviarlo en caso de que detecte un ANR.
 * Para instanciar la clase utilizar {@link Builder#build()}; después se
 * puede obtener con el método {@link #getInstance()}
 */
public class AnrSupervisorController {

    public static final String ANR_SUPERVISOR_CONFIG_KEY = "AnrSupervisor";

    /**
     * Replaced by every build(), so getInstance returns the controller built last; earlier ones
     * are not stopped here.
     */
    private static AnrSupervisorController instance;
    /**
     * Static, so setCustomRemoteConfigKey on any Builder changes the key for every controller and
     * stays set for later builds.
     */
    private static String remoteConfigKey = ANR_SUPERVISOR_CONFIG_KEY;

    private RemoteConfig remoteConfig;
    private AnrSupervisorConfig supervisorConfig;
    private AnrSupervisor mSupervisor;

    public static class Builder {
        private RemoteConfig remoteConfig;
        private AnalyticsManager analyticsManager;
        private AnrSupervisorListener listener;

        /**
         * Values left null here fall back to the AnrSupervisorConfig defaults.
         */
        private Boolean enable;
        private Integer responseTimeoutInSec;
        private Integer testIntervalInSec;
        private String eventKey;
        private Boolean logFullStack;

        public Builder (Context context, AnalyticsManager analyticsManager, RemoteConfig remoteConfig) {
            this.remoteConfig = remoteConfig;
            this.analyticsManager = analyticsManager;

        }

        public AnrSupervisorController build() {
            // A no-op listener is always supplied, so the supervisor built here never gets a null
            // listener.
            if (listener == null) {
                listener = new AnrSupervisorListener() {
                    @Override
                    public void onAnrDetected(AnrException anrException) {

                    }
                };
            }

            instance = new AnrSupervisorController(
                    analyticsManager,
                    remoteConfig,
                    listener,
                    enable,
                    logFullStack,
                    responseTimeoutInSec,
                    testIntervalInSec,
                    eventKey);

            return instance;
        }

        /**
         * Cambia la key por la que se consultará la configuración en el servicio
         * de RemoteConfig. Por defecto la key de RemoteConfig es
         * "AnrSupervisor".
         * @param key Key utilizada para consultar la configuración en el servicio
         *            de RemoteConfig.
         */
        public Builder setCustomRemoteConfigKey(String key) {
            // A null or empty key is ignored and the previous key stays.
            if (key != null && !key.isEmpty()) {
                remoteConfigKey = key;
            }
            return this;
        }

        /**
         * Activa o desactiva la funcionalidad de AnrSupervisor. El estado
         * por defecto depende de la configuración de RemoteConfig.
         * @param enable Indica si debe estar activado o desactivado.
         */
        public Builder setEnable(Boolean enable) {
            this.enable = enable;
            return this;
        }

        /**
         * Establece una key para llamar al servicio de Analytics que se
         * enviará una vez se ha detectado un ANR.
         * @param eventKey Key del evento de Analytics.
         */
        public Builder setEventKey(String eventKey) {
            this.eventKey = eventKey;
            return this;
        }

        /**
         * Establece si debe enviarse el stack de las llamadas realizadas por el
         * MainThread antes de que se detecte el ANR.
         * @param logFullStack Indica si debe enviarse el mensaje completo.
          */
        public Builder setLogFullStack(Boolean logFullStack) {
            this.logFullStack = logFullStack;
            return this;
        }

        /**
         * Establece el tiempo de timeout que tendrá la librería para determinar
         * que un ANR ha ocurrido.
         * @param responseTimeoutInSec Tiempo máximo expresado en segundos que
         *                             se esperará una respuesta para soltar un
         *                             ANR.
         */
        public Builder setResponseTimeoutInSec(Integer responseTimeoutInSec) {
            this.responseTimeoutInSec = responseTimeoutInSec;
            return this;
        }

        /**
         * Establece cada cuánto se debe comprobar la respuesta de la UI thread.
         * Por debajo de 1 segundo es recomendable no establecerlo.
         * @param testIntervalInSec Tiempo en segundos entre cada comprobación.
         */
        public Builder setTestIntervalInSec(Integer testIntervalInSec) {
            this.testIntervalInSec = testIntervalInSec;
            return this;
        }

        /**
         * Activa el anrListener que se lanzará al detectar un ANR.
         * @param anrListener Listener que se lanzará cuando se detecte un
         *                    ANR.
         */
        public Builder withListener(AnrSupervisorListener anrListener) {
            this.listener = anrListener;
            return this;
        }

    }

    private UpdateListener remoteConfigListener = new UpdateListener() {
        @Override
        public void onUpdateFinished() {
            Logger.log(AnrSupervisorController.this, "Remote config download finished");
            // Replaces the whole local config with the value stored for the key, so Builder values
            // only survive as the registered default; anything other than an AnrSupervisorConfig
            // stored there makes the cast throw.
            supervisorConfig = (AnrSupervisorConfig) remoteConfig.getData(remoteConfigKey);
            updateConfigs();
        }

        @Override
        public void onUpdateFailed() {
            Logger.log(AnrSupervisorController.this, "Remote config download failed");
        }

        @Override
        public void onUpdateStarted() {
            Logger.log(AnrSupervisorController.this, "Remote config download started");
        }

        @Override
        public void onUpdateUnnecessary() {
            Logger.log(AnrSupervisorController.this, "Remote config download unnecessary");
        }
    };

    private AnrSupervisorController(AnalyticsManager analyticsManager,
                                    RemoteConfig remoteConfig,
                                    AnrSupervisorListener listener,
                                    Boolean enable,
                                    Boolean logFullStack,
                                    Integer responseTimeoutInSec,
                                    Integer testIntervalInSec,
                                    String eventKey) {

        this.remoteConfig = remoteConfig;
        // This config, built from the Builder values, becomes the remote default when none exists
        // yet for the key.
        this.supervisorConfig = new AnrSupervisorConfig(enable, logFullStack, responseTimeoutInSec, testIntervalInSec, eventKey);
        this.mSupervisor = new AnrSupervisor(analyticsManager, this.supervisorConfig, listener);

        // Runs last, so a listener call finds supervisorConfig and mSupervisor already set.
        remoteConfigSetup();
    }

    public static AnrSupervisorController getInstance() {
        // Throws until some Builder.build() has run.
        if (instance == null)
            throw new InvalidParameterException("Must call Builder.build first");
        return instance;
    }

    private void remoteConfigSetup() {
        if (this.remoteConfig != null) {
            // An existing default for the key is kept, so a later build does not overwrite it.
            if (!remoteConfig.hasDefaultValue(remoteConfigKey))
                this.remoteConfig.defineDefaultValue(remoteConfigKey, this.supervisorConfig);

            this.remoteConfig.registerListener(remoteConfigListener);
        }
    }

    private void updateConfigs() {
        // The runnable gets the new config before start so the loop uses the new timeouts; a
        // disabled config stops a running supervisor.
        if (this.supervisorConfig.isEnabled()) {
            this.mSupervisor.updateConfig(this.supervisorConfig);
            start();
        } else {
            stop();
        }
    }

    public void start() {
        // A disabled config makes start do nothing; stop always forwards.
        if (this.supervisorConfig.isEnabled()) {
            this.mSupervisor.start();
        }
    }

    public void stop() {
        this.mSupervisor.stop();
    }

}
