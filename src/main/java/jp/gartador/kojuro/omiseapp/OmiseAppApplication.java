/*
 * Application that publishes itself in a static field and creates one MessageRepository at
 * startup, so code holding no Context can reach it through instance.getMessageRepository().
 */
package jp.gartador.kojuro.omiseapp;

import android.app.Application;

import message.MessageRepository;

public class OmiseAppApplication extends Application {

	public static OmiseAppApplication instance;
	private MessageRepository messageRepository;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		messageRepository = new MessageRepository(this);
	}

	public MessageRepository getMessageRepository() {
		return messageRepository;
	}
}
