-- Source of the asset defaultimages/iVIPv4.sqlite that Storage.loadSQL copies on first start.
-- Columns are in the order Storage reads them by index; privileges, their details and
-- categories arrive from the service on login.
BEGIN TRANSACTION;

CREATE TABLE Categorys (ID INTEGER PRIMARY KEY, CategoryName TEXT, CategoryImage TEXT, CategoryOrder INTEGER);

CREATE TABLE NewPartners (ID INTEGER PRIMARY KEY, Title TEXT, ButtonImage TEXT, BuyNowAddress TEXT, SSID INTEGER,
	Latitude TEXT, Longitude TEXT, Free INTEGER, Purchased INTEGER, Visible INTEGER,
	Treatment INTEGER, Favourite INTEGER, Privilege INTEGER, Platform INTEGER);

CREATE TABLE NewPartnerDetails (ID INTEGER PRIMARY KEY, Title TEXT, Detail TEXT, Action INTEGER, ActionDetail TEXT,
	ActionOrder INTEGER, AfterPurchase INTEGER, PartnerID INTEGER, Visible INTEGER, Platform INTEGER);

-- No column of its own may share a name with NewPartners: the privilege lists join the two.
CREATE TABLE BenefitCategories (BenefitID INTEGER, CategoryID INTEGER);

CREATE TABLE SSIDs (SSIDName TEXT, SSID INTEGER);

CREATE TABLE ConciergeData (cFamily TEXT, cType TEXT, cCategory TEXT, cStyle TEXT);

CREATE TABLE Calendar (ID INTEGER PRIMARY KEY, UserSyncID INTEGER, ServerSyncID INTEGER, StartTime TEXT, EndTime TEXT,
	StartDate TEXT, EndDate TEXT, Description TEXT, Location TEXT, Notes TEXT,
	"Delete" INTEGER DEFAULT 0, Alert INTEGER, Repeat INTEGER, EventIdentifier TEXT);

CREATE TABLE PushMessages (ID INTEGER PRIMARY KEY, MessageBody TEXT, MessageDate TEXT);

CREATE TABLE VaultData (ID INTEGER PRIMARY KEY, TemplateID INTEGER, DataName TEXT, DataDetail TEXT, ImageName TEXT);

CREATE TABLE VaultDataFields (ID INTEGER PRIMARY KEY, FieldTypeID INTEGER, DataValue TEXT, FieldOrder INTEGER,
	VaultDataID INTEGER, DataField TEXT);

CREATE TABLE RSSFeeds (ID INTEGER PRIMARY KEY, FeedId INTEGER, FeedName TEXT, FeedUrl TEXT, DeleteMe INTEGER,
	ServerSSID INTEGER, UserSSID INTEGER);

CREATE TABLE News (ID INTEGER PRIMARY KEY, NewsTitle TEXT, NewsStory TEXT, NewsDate TEXT, NewsURL TEXT);

-- ID 5 is the concierge category that My VIP opens.
INSERT INTO Categorys (ID, CategoryName, CategoryImage, CategoryOrder) VALUES (1, 'Dining', 'cat_dining.png', 1);
INSERT INTO Categorys (ID, CategoryName, CategoryImage, CategoryOrder) VALUES (2, 'Travel', 'cat_travel.png', 2);
INSERT INTO Categorys (ID, CategoryName, CategoryImage, CategoryOrder) VALUES (3, 'Shopping', 'cat_shopping.png', 3);
INSERT INTO Categorys (ID, CategoryName, CategoryImage, CategoryOrder) VALUES (4, 'Health & Beauty', 'cat_beauty.png', 4);
INSERT INTO Categorys (ID, CategoryName, CategoryImage, CategoryOrder) VALUES (5, 'Concierge', 'cat_concierge.png', 5);
INSERT INTO Categorys (ID, CategoryName, CategoryImage, CategoryOrder) VALUES (6, 'Entertainment', 'cat_entertainment.png', 6);

-- SSID 0: the first login fetches every privilege the service holds.
INSERT INTO SSIDs (SSIDName, SSID) VALUES ('PurchasedSSID', 0);

INSERT INTO ConciergeData (cFamily, cType, cCategory, cStyle) VALUES ('Dining', 'Restaurant', 'Italian', 'Casual');
INSERT INTO ConciergeData (cFamily, cType, cCategory, cStyle) VALUES ('Dining', 'Restaurant', 'Italian', 'Fine');
INSERT INTO ConciergeData (cFamily, cType, cCategory, cStyle) VALUES ('Dining', 'Restaurant', 'French', 'Casual');
INSERT INTO ConciergeData (cFamily, cType, cCategory, cStyle) VALUES ('Dining', 'Restaurant', 'French', 'Fine');
INSERT INTO ConciergeData (cFamily, cType, cCategory, cStyle) VALUES ('Travel', 'Hotel', 'City', 'Boutique');
INSERT INTO ConciergeData (cFamily, cType, cCategory, cStyle) VALUES ('Travel', 'Hotel', 'City', 'Luxury');
INSERT INTO ConciergeData (cFamily, cType, cCategory, cStyle) VALUES ('Travel', 'Hotel', 'Country', 'Luxury');

INSERT INTO RSSFeeds (ID, FeedId, FeedName, FeedUrl, DeleteMe, ServerSSID, UserSSID) VALUES (1, 1, 'News blog', 'http://blog.example/feed/', 0, 0, 0);

COMMIT;
