package ads.view

/** The donation state the notes screen is given; it decides whether the ad banner shows. */
class DonationRepository
