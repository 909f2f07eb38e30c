package reminders

/** Schedules note reminders; the notes screen and the editor are given it and keep it. */
class ReminderScheduler
